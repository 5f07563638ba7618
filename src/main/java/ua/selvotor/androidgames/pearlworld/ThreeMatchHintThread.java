/*
 * A thread body that chooses the hint about lining up three figures and passes it to
 * MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class ThreeMatchHintThread extends Thread {   	
	 
	 final MainActivity activity;  
	 ThreeMatchHintThread(MainActivity activity)
	 {
	   this.activity = activity;
	 }

		public void run() 
		{				
			// hintText becomes English first, and the next block swaps in the Cyrillic text only
			// for languageId 3651 or 3734.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "Collect three of the same figures in a row";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "Соберите три одинаковых фигуры в ряд";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
