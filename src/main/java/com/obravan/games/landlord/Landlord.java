/*
 * Activity for the game; its onCreate adds nothing beyond GameActivity's own.
 */
package com.obravan.games.landlord;

import android.os.Bundle;

import com.obravan.app.GameActivity;

public class Landlord extends GameActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
