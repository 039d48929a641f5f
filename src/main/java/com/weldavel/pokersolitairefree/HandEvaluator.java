/*
 * Scores a poker row or column of up to five cards. Cards are ints 1 to 52, where rank is
 * ((value-1) mod 13)+1 and suit is (value-1)/13, and -1 marks an empty slot. Every scoring path
 * first calls load, which fills the shared arrays that the private is* checks read. Five-card
 * hands get the full table, while partial hands can only score pair-based sets.
 */
package com.weldavel.pokersolitairefree;

import java.util.Arrays;

public class HandEvaluator {
	protected int [] cardValues;
	protected int [] sortedValues;
	protected int [] sortedRanks;
	
	public HandEvaluator() {
		cardValues = new int[5];
		sortedValues = new int[5];
		sortedRanks = new int[5];
	}
	
	/**
	 * Repeated subtraction maps 1-52 onto ranks 1-13. Values of 13 or below, including -1 for an
	 * empty slot, pass through unchanged.
	 */
	private int toRank(int card){
		while(card > 13){
			card -= 13;
		}
		
		return card;
	}
	
	/**
	 * Counts cards matching any of the four suit values of the rank. Three or four of a kind also
	 * count as a pair here, so isTwoPair is true for a full house, and scoreHand therefore checks
	 * the full house first.
	 */
	private boolean hasPairOfRank (int rank){
		int count = 0;
		int r1 = rank;
		int r2 = r1 + 13;
		int r3 = r2 + 13;
		int r4 = r3 + 13;
		
		for (int i=0; i<5; i++){
			if(cardValues[i] == r1 || 
			   cardValues[i] == r2 || 
			   cardValues[i] == r3 || 
			   cardValues[i] == r4){
				count ++;
			}
		}
		
		return count >= 2;
	}
	
	/**
	 * The checks run from highest to lowest, so the first match gives the score. For example,
	 * 1,14,27,5,18 has ranks 1,1,1,5,5 and scores 25 for a full house.
	 */
	private int scoreHand(){
		if (isRoyalFlush()){
			return 100;
		}
		
		if (isStraightFlush()){
			return 75;
		}
		
		if (isFourOfAKind()){
			return 50;
		}
		
		if(isFullHouse()){
			return 25;
		}
    	
		if (isFlush()){
			return 20;
		}
		
		if (isStraight()){
			return 15;
		}
		
		if(isThreeOfAKind()){
			return 10;
		}
		
		if (isTwoPair()){
			return 5;
		}
		
		if (isOnePair()){
			return 2;
		}
		
		return 0;
	}
	
	/**
	 * Ace-high 10-J-Q-K-A is the only case that wraps. Otherwise the sorted ranks must rise by
	 * exactly one, so ace-low 1-5 passes naturally.
	 */
	private boolean isStraight(){
		if (sortedRanks[0] == 1 &&
			sortedRanks[1] == 10 &&
			sortedRanks[2] == 11 &&
			sortedRanks[3] == 12 &&
			sortedRanks[4] == 13){
			return true;
		}
		
		int start = sortedRanks[0];
		
		for (int i = 1; i<5; i++){
			if (sortedRanks[i] != start + i){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * r1 to r4 move through the four suit values of each rank in step, starting at the aces.
	 */
	private boolean isFourOfAKind(){
		int r1 = 1;
		int r2 = 14;
		int r3 = 27;
		int r4 = 40;
		
		for (int rank = 0; rank< 13; rank++){
			int count = 0;
			
			for (int i = 0; i< 5; i++){
				if (cardValues[i] == r1 ||
					cardValues[i] == r2 ||
					cardValues[i] == r3 ||
					cardValues[i] == r4){
					count ++;
					
					if(count >= 4){
						return true;
					}
				}
			}
			
			r1++;
			r2++;
			r3++;
			r4++;
		}
		
		return false;
	}
	
	private void load (int [] cards){	
		for (int i = 0; i < 5; i++){
			cardValues[i] = cards[i];
			sortedValues[i] = cardValues[i];
			sortedRanks[i] = toRank(cardValues[i]);
		}
		
		Arrays.sort(sortedValues);
		Arrays.sort(sortedRanks);
	}
	
	private boolean isFullHouse(){
		int threeOfAKindRank = -1;
		int r1 = 1;
		int r2 = 14;
		int r3 = 27;
		int r4 = 40;
		
		// Remembers a rank with three or more cards, then needs a pair in some other rank.
		for (int rank = 1; rank <= 13; rank++){
			int count = 0;
			
			for (int i = 0; i< 5; i++){
				if (cardValues[i] == r1 ||
					cardValues[i] == r2 ||
					cardValues[i] == r3 ||
					cardValues[i] == r4){
					count ++;

					if(count >= 3){
						threeOfAKindRank = rank;
						break;
					}
				}
			}

			r1++;
			r2++;
			r3++;
			r4++;
		}
		
		if (threeOfAKindRank == -1){
			return false;
		}
		
		for (int rank = 1; rank <= 13; rank++){
			
			if (rank == threeOfAKindRank){
				continue;
			}
			
			if( hasPairOfRank (rank)){
				return true;
			}
		}
		
		return false;
	}
	
	boolean isFlush(){
		int firstSuit = (cardValues[0] - 1) / 13;
		
		for (int i = 1; i<5; i++){
			if (firstSuit != (cardValues[i] - 1) / 13){
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Needs the same ranks as the ace-high straight plus a flush. It is tested before the straight
	 * flush so it scores 100 rather than 75.
	 */
	private boolean isRoyalFlush(){
		return sortedRanks[0] == 1 && 
			 isFlush() &&
			 sortedRanks[1] == 10 &&
			 sortedRanks[2] == 11 &&
			 sortedRanks[3] == 12 &&
			 sortedRanks[4] == 13;
		
	}
	
	private boolean isTwoPair(){
		int count = 0;
		
		for (int rank = 1; rank <= 13; rank++){
			if( hasPairOfRank (rank)){
				count ++;
				
				if(count >= 2){
					return true;
				}
			}
		}
		
		return false;
	}
	
	private boolean isThreeOfAKind(){
		int r1 = 1;
		int r2 = 14;
		int r3 = 27;
		int r4 = 40;
		
		for (int rank = 0; rank< 13; rank++){
			int count = 0;
			
			for (int i = 0; i< 5; i++){
				if (cardValues[i] == r1 ||
					cardValues[i] == r2 ||
					cardValues[i] == r3 ||
					cardValues[i] == r4){
					count ++;
					
					if(count >= 3){
						return true;
					}
				}
			}
			
			r1++;
			r2++;
			r3++;
			r4++;
		}
		
		return false;
	}
	
	private boolean isOnePair(){
		for (int rank = 1; rank <= 13; rank++){
			if( hasPairOfRank (rank)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Only the first five entries are counted. Fewer than two cards score 0, and each count from
	 * two to five has its own scorer.
	 */
	public int evaluate (int [] cards){
		int cardCount = 0;
		
		for(int i = 0; i<5; i++){
			if (cards[i] != -1){
				cardCount ++;
			}
		}
		
		if (cardCount == 5){
			return scoreFiveCards(cards);
		}else if (cardCount == 4){
			return scoreFourCards(cards);
		}else if (cardCount == 3){
			return scoreThreeCards(cards);
		}else if (cardCount == 2){
			return scoreTwoCards(cards);
		}
			
		return 0;
	}
	
	boolean isStraightFlush(){
		return isStraight() && isFlush();
	}
	
	public int scoreTwoCards (int [] hand){
		load(hand);
		
		if(isOnePair()){
			return 2;
		}
		
		return 0;
	}
	
	public int scoreThreeCards (int [] cards){
		load(cards);
		
		if(isThreeOfAKind()){
			return 10;
		}
    	
		if(isOnePair()){
			return 2;
		}
		
		return 0;
	}
	
	/**
	 * Three of a kind is tested before two pair because hasPairOfRank would also count a three.
	 */
	public int scoreFourCards(int [] hand){
		load(hand);
		
		if (isFourOfAKind()){
			return 50;
		}
		
		if(isThreeOfAKind()){
			return 10;
		}
    	
		if (isTwoPair()){
			return 5;
		}
		
		if (isOnePair()){
			return 2;
		}
		
		return 0;
	}
	
	public int scoreFiveCards(int [] hand){
		load(hand);
		return scoreHand();
	}
}
