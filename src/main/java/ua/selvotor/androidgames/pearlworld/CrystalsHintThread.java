/*
 * A thread body that chooses the crystal-collecting hint text and passes it to
 * MainActivity.showHint.
 */
package ua.selvotor.androidgames.pearlworld;

class CrystalsHintThread extends Thread {                
	 
	 final MainActivity activity;
	 CrystalsHintThread(MainActivity activity)
	 {
	   this.activity = activity;
	 }

		public void run() 
		{				
			// The English text stays unless languageId is 3651 or 3734, in which case the next
			// block overwrites it.
			if ((activity.languageId != 3651 || activity.languageId != 3734)) {
				activity.hintText = "Collect crystals";
			}
			if ((activity.languageId == 3651 || activity.languageId ==  3734)) {
				activity.hintText = "Собирайте кристаллы";
			}
			MainActivity.showHint(activity, activity.hintText);
		}	       
}
