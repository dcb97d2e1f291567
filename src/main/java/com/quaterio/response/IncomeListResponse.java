/*
 * Reply listing Income entries; the list starts empty, and addIncome appends to the list that
 * getIncomeList returns.
 */
package com.quaterio.response;

import com.quaterio.response.model.Income;

import java.util.ArrayList;
import java.util.List;

public class IncomeListResponse extends BaseResponse
{
	private static final long serialVersionUID=3929616017766432324L;
	private List<Income> incomeList=new ArrayList<Income>();

	public List<Income> getIncomeList()
	{
		return incomeList;
	}

	public void addIncome(Income income)
	{
		this.incomeList.add(income);
	}
}
