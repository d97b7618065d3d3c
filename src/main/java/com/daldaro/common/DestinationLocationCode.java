/*
 * Mutable holder that describes a navigation target. It holds a module code and alias, an item, a
 * directive and an id, plus validity and dirty flags. Its two nested enums list the known module
 * aliases and whether the target is a landing page or a detail page.
 */
package com.daldaro.common;

public class DestinationLocationCode
{
	public enum ModuleAliases
	{
		ReserveByRestaurant,
		ReserveByTime,
		ReserveShow,
		OnboardEntertainment
	}
	public enum Destination
	{
		Landing,
		Detail;
	}

	private String ModuleCode;
	private String ModuleAlias;
	private String Item;
	private String Directive;

	private String Id;
	/**
	 * These flags are boxed Booleans, so they start as null rather than false, and unboxing one
	 * before it is set throws a NullPointerException.
	 */
	private Boolean IsValid;
	private Boolean IsDirty;

	public String getModuleCode()
	{
		return ModuleCode;
	}

	public void setModuleCode(String moduleCode)
	{
		ModuleCode = moduleCode;
	}

	public String getModuleAlias()
	{
		return ModuleAlias;
	}

	public void setModuleAlias(String moduleAlias)
	{
		ModuleAlias = moduleAlias;
	}

	public String getItem()
	{
		return Item;
	}

	public void setItem(String item)
	{
		Item = item;
	}

	public String getDirective()
	{
		return Directive;
	}

	public void setDirective(String directive)
	{
		Directive = directive;
	}

	public String getId()
	{
		return Id;
	}

	public void setId(String id)
	{
		Id = id;
	}

	public Boolean getIsValid()
	{
		return IsValid;
	}

	public void setIsValid(Boolean isValid)
	{
		IsValid = isValid;
	}

	public Boolean getIsDirty()
	{
		return IsDirty;
	}

	public void setIsDirty(Boolean isDirty)
	{
		IsDirty = isDirty;
	}
}
