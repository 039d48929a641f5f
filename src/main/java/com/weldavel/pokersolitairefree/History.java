package com.weldavel.pokersolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The moves made so far, newest last, so SolitaireBoard can undo them in reverse order.
 */
public class History {
	
	/**
	 * Kind 0: deck card placed on cell index; 1: deck card drawn into the reserve; 2: cards at
	 * index and target swapped; 3: board card at index moved into the reserve. target is -1 for
	 * all but swaps.
	 */
	public static class Move {
		public int kind;
		public int index;
		public int target;
		
		Move(int kind, int index, int target) {
			this.kind = kind;
			this.index = index;
			this.target = target;
		}
	}
	
	private final ArrayList<Move> moves = new ArrayList<Move>();
	
	public void recordPlace(int index) {
		moves.add(new Move(0, index, -1));
	}
	
	/**
	 * A draw has no cell, so its index is -1 too.
	 */
	public void recordDraw() {
		moves.add(new Move(1, -1, -1));
	}
	
	public void recordSwap(int from, int to) {
		moves.add(new Move(2, from, to));
	}
	
	public void recordPickup(int index) {
		moves.add(new Move(3, index, -1));
	}
	
	public boolean canUndo() {
		return !moves.isEmpty();
	}
	
	/**
	 * Removes and returns the last move.
	 */
	public Move pop() {
		return moves.remove(moves.size() - 1);
	}
	
	/**
	 * Writes the count, then kind, index and target of each move, oldest first.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(moves.size());
		for (Move move : moves) {
			out.writeInt(move.kind);
			out.writeInt(move.index);
			out.writeInt(move.target);
		}
	}
	
	/**
	 * Replaces the stack with the moves read.
	 */
	public void load(DataInputStream in) throws IOException {
		moves.clear();
		final int count = in.readInt();
		for (int i = 0; i < count; i++) {
			final int kind = in.readInt();
			final int index = in.readInt();
			final int target = in.readInt();
			moves.add(new Move(kind, index, target));
		}
	}
}
