/*
 * A thread body that chooses the hint about matching four shapes and passes it to
 * MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class FourMatchHintThread extends Thread {                
	 
	 final MainActivity activity;
	 FourMatchHintThread(MainActivity activity)
	 {
	   this.activity = activity;
	 }

		public void run() 
		{				
			// hintText ends up English for every languageId except 3651 and 3734, which get the
			// Cyrillic string below.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "Gathering 4 identical shapes, adding moves";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "Собрав одинаковые 4 фигуры, добавятся ходы";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
