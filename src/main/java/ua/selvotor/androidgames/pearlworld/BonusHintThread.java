/*
 * A thread body that chooses the bonus hint text and passes it to MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class BonusHintThread extends Thread {                
	  
	 final MainActivity activity;
	 BonusHintThread(MainActivity activity)
	 {
	   this.activity = activity;
	 }

		public void run() 
		{				
			// English is set first; the Cyrillic text replaces it only when languageId is 3651 or
			// 3734.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "Crystals allow the use of bonuses ";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "Кристаллы позволяют использовать бонусы";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
