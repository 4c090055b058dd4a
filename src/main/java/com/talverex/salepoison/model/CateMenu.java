/*
 * Describes a category menu entry by name, category code and sort value, optionally with where to
 * move back to.
 */
package com.talverex.salepoison.model;

public class CateMenu {
	public String name;
	public String cate;
	public String sort;
	public BackMoveInfo backMoveInfo = null;
	
	/**
	 * An inner class, so each instance is tied to an outer CateMenu. Only the five-argument
	 * constructor creates one; otherwise backMoveInfo stays null.
	 */
	public class BackMoveInfo {
		public int moveTabNum;
		public String moveSubTabSort;
		
		public BackMoveInfo (int moveTabNum, String moveSubTabSort) {
			this.moveTabNum = moveTabNum;
			this.moveSubTabSort = moveSubTabSort;
		}
	}
	
	public CateMenu (String name, String cate) {
		this.name = name;
		this.cate = cate;
		// sort defaults to an empty string rather than null.
		this.sort = "";
	}
	
	public CateMenu (String name, String cate, String sort) {
		this.name = name;
		this.cate = cate;
		this.sort = sort;
	}
	
	public CateMenu (String name, String cate, String sort, int moveTabNum, String moveSubTabSort) {
		this(name,cate,sort);
		backMoveInfo = new BackMoveInfo(moveTabNum, moveSubTabSort);
	}
}
