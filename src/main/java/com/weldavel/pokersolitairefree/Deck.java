package com.weldavel.pokersolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A shuffled deck of the 52 cards 1 to 52, numbered as in HandEvaluator. The position marks the
 * top card; cards are never removed, so rewind can step back for undo.
 */
public class Deck {
	
	private static final int SIZE = 52;
	
	private final int[] cards = new int[SIZE];
	
	private int position;
	
	public Deck() {
		final List<Integer> order = new ArrayList<Integer>(SIZE);
		for (int card = 1; card <= SIZE; card++) {
			order.add(card);
		}
		Collections.shuffle(order, new Random());
		for (int i = 0; i < SIZE; i++) {
			cards[i] = order.get(i);
		}
		position = 0;
	}
	
	/**
	 * The top card, which stays on the deck until advance.
	 */
	public int nextCard() {
		return cards[position];
	}
	
	public void advance() {
		position++;
	}
	
	/**
	 * Steps back one card, undoing the last advance.
	 */
	public void rewind() {
		position--;
	}
	
	/**
	 * Writes the position, then the 52 cards in deck order.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(position);
		for (int i = 0; i < SIZE; i++) {
			out.writeInt(cards[i]);
		}
	}
	
	public void load(DataInputStream in) throws IOException {
		position = in.readInt();
		for (int i = 0; i < SIZE; i++) {
			cards[i] = in.readInt();
		}
	}
}
