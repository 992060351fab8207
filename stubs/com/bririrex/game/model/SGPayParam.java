package com.bririrex.game.model;

import com.bririrex.game.interf.SGPayCallBackInf;

/**
 * Stand-in for the SG framework's pay request: item, order id, amount and the game's callback.
 */
public class SGPayParam {
	private final String itemName;
	private final String orderId;
	private final Money money;
	private final SGPayCallBackInf payCallback;

	public SGPayParam(String itemName, String orderId, long fen, SGPayCallBackInf payCallback) {
		this.itemName = itemName;
		this.orderId = orderId;
		this.money = new Money(fen);
		this.payCallback = payCallback;
	}

	public String getItemName() {
		return itemName;
	}

	public String getOrderId() {
		return orderId;
	}

	public Money getMoney() {
		return money;
	}

	public SGPayCallBackInf getPayCallback() {
		return payCallback;
	}

	/** An amount of money held in fen. */
	public static class Money {
		private final long fen;

		Money(long fen) {
			this.fen = fen;
		}

		public Long valueOfRMBFen() {
			return fen;
		}
	}
}
