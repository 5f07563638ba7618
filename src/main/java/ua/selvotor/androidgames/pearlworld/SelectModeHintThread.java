/*
 * A thread body that chooses the hint asking the player to pick a game mode and passes it to
 * MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class SelectModeHintThread extends Thread {                
	 
	 final MainActivity activity;
	 SelectModeHintThread(MainActivity activity)
	 {
		 this.activity = activity;
	 }

		public void run() 
		{		
			 
			// English is set first, then replaced by the Cyrillic text only when languageId is
			// 3651 or 3734.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "Select game";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "Выберите режим игры";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
