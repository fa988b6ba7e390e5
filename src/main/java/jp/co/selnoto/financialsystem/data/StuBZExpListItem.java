/*
 * Groups StuBZJFeeDetails rows under one month label and value as a parent with a child list; the
 * constructor creates the list, so adding and counting never meet null.
 */
package jp.co.selnoto.financialsystem.data;

import java.util.ArrayList;

public class StuBZExpListItem {
	public String monthText;
	public double value;
	
	public ArrayList<StuBZJFeeDetails> childItemList;
	
	public StuBZExpListItem() {
		childItemList = new ArrayList<StuBZJFeeDetails>();
	}
	
	public void addChildItem(StuBZJFeeDetails item) {
		childItemList.add(item);
	}

	public int getChildItemCount() {
		return childItemList.size();
	}
}
