/*
 * Holds global game state in static fields (a sound flag, a score and a rating) and persists the
 * sound flag and rating to both an external text file and libGDX Preferences. loadState reads the
 * file first, then keeps the larger of that rating and the stored preference. saveState rounds the
 * rating, then writes both stores. The score only grows in memory.
 */
package ua.selvotor.androidgames.pearlworld;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class RatingRecords {
    public static boolean soundOn=true;
    public static final int[] score ={2000};
    public static final float[] rating ={0f};
    static Preferences preferences = Gdx.app.getPreferences("reitingPearl");

    public static void loadState(){
        BufferedReader reader = null;

        // The file holds two lines, the sound flag then the rating. A failure after the first line
        // keeps the new sound value but the default rating.
        try{
            reader = new BufferedReader(
                    new InputStreamReader(Gdx.files.
                            external(".perser").read()));
            soundOn =Boolean.parseBoolean(reader.readLine());
            rating[0] = Float.parseFloat(reader.readLine());
        }catch(Throwable e ){
            // :( it's ok we have defauluts
        }finally{
            try{
                    if(reader != null){
                        reader.close();
                    }
            }catch (IOException e){

            }
        }
        // A missing key yields 0, so the higher rating from either store wins.
        float saved = preferences.getFloat("reiting");
        if(rating[0]<=saved){rating[0]=saved;}
    }

    public static void saveState(){
        // Rounding before both writes keeps the two stores equal.
        rating[0]=roundToDecimals(rating[0],2);
        preferences.putFloat("reiting", rating[0]);
        preferences.flush();

        BufferedWriter writer = null;

        try{
            // write(false) replaces the file rather than appending.
            writer = new BufferedWriter(new OutputStreamWriter(Gdx.files.
                    external(".perser").write(false)));
            writer.write(Boolean.toString(soundOn));
            writer.write("\n");
            writer.write(Float.toString(rating[0]));
            writer.write("\n");
        }catch(Throwable e) {

        }finally{
            try{
                if(writer != null){
                    writer.close();
                }
            }catch (IOException e2){

            }

        }
    }
    public static void addScore(int s){
        RatingRecords.score[0] +=s;
    }

    private static float roundToDecimals(float value, int decimals) {
        int scale=10;
        // decimals of 1 or less still scale by 10. For decimals=2 the scale is 100, so 3.146
        // becomes 314.6, then 315, then 3.15.
        for (int i=1; i<decimals; i++){
            scale*=10;
        }
        float scaled=value*scale;
        // Adds one when the fractional part is at least 0.5, so truncation then rounds half up for
        // positive values.
        int rounded = (int)(scaled + (scaled-(int)scaled >=0.5f ? 1 : 0));
        return ((float)rounded)/scale;
    }
}
