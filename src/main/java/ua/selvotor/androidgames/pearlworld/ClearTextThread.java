/*
 * A thread body that calls MainActivity.showHint with an empty string for the given activity.
 */
package ua.selvotor.androidgames.pearlworld;

class ClearTextThread extends Thread {                
	 final MainActivity activity;
	 ClearTextThread(MainActivity activity)
	 {
		 this.activity = activity;
	 }

		public void run() {		
			MainActivity.showHint(activity, "");
		}	       
}
