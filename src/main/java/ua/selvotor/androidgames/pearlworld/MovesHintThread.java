/*
 * A thread body that chooses the hint about moves being used up and passes it to
 * MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class MovesHintThread extends Thread {                
	 final MainActivity activity;
	 MovesHintThread(MainActivity activity)
	 {
	   this.activity = activity;
	 }

		public void run() 
		{				
			// English stays in hintText for every languageId other than 3651 and 3734, which the
			// next check switches to Cyrillic.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "With every movement figures decrease moves";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "При каждом движении фигуры, уменьшаются ходы";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
