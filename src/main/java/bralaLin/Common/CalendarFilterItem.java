/*
 * Holds one calendar filter entry as plain fields: a filter id, an item type id, an item subtype
 * id and a display name, all set through setters after the empty constructor.
 */
package bralaLin.Common;

public class CalendarFilterItem 
{
	private int 	filterId;
	private int 	itemTypeId;
	private int 	itemSubTypeId;
	private String 	itemName;
	
	public CalendarFilterItem()
	{
		
	}
	
	public int getFilterId() {
		return filterId;
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public int getItemTypeId() {
		return itemTypeId;
	}

	/**
	 * Sets itemTypeId despite the parameter name.
	 */
	public void setItemTypeId(int itemId) {
		this.itemTypeId = itemId;
	}

	public int getItemSubTypeId() {
		return itemSubTypeId;
	}

	public void setItemSubTypeId(int itemSubTypeId) {
		this.itemSubTypeId = itemSubTypeId;
	}
	
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
}
