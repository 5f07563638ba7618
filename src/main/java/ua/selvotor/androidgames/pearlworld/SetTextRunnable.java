/*
 * A Runnable that sets the activity's hintLabel to the text fixed when it was built.
 */
package ua.selvotor.androidgames.pearlworld;

class SetTextRunnable implements Runnable {
	
	final MainActivity activity;
	final String text; 	
	SetTextRunnable(MainActivity activity, String text)
	{
		this.activity = activity;
		this.text = text;
	}
	public void run() {
		activity.hintLabel.setText(text);
	}
}
