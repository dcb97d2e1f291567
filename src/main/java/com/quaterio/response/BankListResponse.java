/*
 * Reply listing Bank entries; the list starts empty, grows through addBank, and getBankList
 * returns that same list.
 */
package com.quaterio.response;

import com.quaterio.model.Bank;

import java.util.ArrayList;
import java.util.List;

public class BankListResponse extends BaseResponse
{
	private static final long serialVersionUID=2222518522107968448L;
	private List<Bank> bankList = new ArrayList<Bank>();
	public List<Bank> getBankList()
	{
		return bankList;
	}


	public void addBank(Bank bank)
	{
		this.bankList.add(bank);
	}
}
