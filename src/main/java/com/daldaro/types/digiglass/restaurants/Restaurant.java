/*
 * Holds one restaurant's details as a serializable bean whose fields mirror the JSON keys listed
 * above the class, one field per key with matching capitalisation. Every accessor reads or writes
 * a single field with no checks or copying, so objects passed in or returned are shared with the
 * caller. The three graphic fields start as empty GraphicInfo objects, while the other reference
 * fields start null until set.
 */
package com.daldaro.types.digiglass.restaurants;

import com.daldaro.types.digiglass.common.GraphicInfo;
import com.daldaro.types.digiglass.common.VideoInfo;

import java.io.Serializable;

//{
//"AllowBookMultiday"  : boolean,
//"AllowCancel"        : boolean,
//"BannerGraphic"      : {Graphic}        Graphic info
//"Bookable"           : boolean,
//"Description"        : "string",
//"Graphic"            : {Graphic}        Graphic info
//"Id"                 : integer,
//"LogoGraphic"        : {Graphic}        Graphic info
//"MaxPartySize"       : integer,
//"Menus"              : [Menu]           Optional, array of Menu
//"Name"               : "string",
//"Option1"            : "string",
//"Option2"            : "string",
//"Option3"            : "string",
//"Option4"            : "string"
//"Video"              : {Video}          Video info, optional
//"IsClassicVenue"     : boolean
//}
public class Restaurant implements Serializable
{
	/**
	 * Kept fixed so Java serialization accepts streams written by builds of this class with the
	 * same value; changing it makes restaurants serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1615591458180583311L;
	
	/**
	 * Boxed, like Bookable below, so null can mean the value was never supplied, unlike the
	 * primitive AllowCancel and IsClassicVenue, which read false when unset.
	 */
	private Boolean AllowBookMultiday;
	private boolean AllowCancel;
	private Boolean Bookable;
	private String Description;
	private Integer Id;
	private Integer MaxPartySize;
	private String Name;
	private String Option1;
	private String Option2;
	private String Option3;
	private String Option4;
	private VideoInfo Video;
	
	/**
	 * Created up front so getGraphic, getBannerGraphic and getLogoGraphic return an object rather
	 * than null, unless a setter has been passed null.
	 */
	private GraphicInfo Graphic = new GraphicInfo();
	private GraphicInfo BannerGraphic = new GraphicInfo();
	private GraphicInfo LogoGraphic = new GraphicInfo();
	/**
	 * Null until setMenus is called, and the Menus key is optional, so callers must handle a null
	 * array as well as an empty one.
	 */
	private Menu[] Menus;
	private boolean IsClassicVenue;
	
	public boolean isAllowCancel()
	{
		return AllowCancel;
	}
	public void setAllowCancel(boolean allowCancel)
	{
		AllowCancel = allowCancel;
	}
	public Boolean getAllowBookMultiday()
	{
		return AllowBookMultiday;
	}
	public void setAllowBookMultiday(Boolean allowBookMultiday)
	{
		AllowBookMultiday = allowBookMultiday;
	}
	public Boolean getBookable()
	{
		return Bookable;
	}
	public void setBookable(Boolean bookable)
	{
		Bookable = bookable;
	}
	public String getDescription()
	{
		return Description;
	}
	public void setDescription(String description)
	{
		Description = description;
	}
	
	public GraphicInfo getGraphic()
	{
		return Graphic;
	}
	public void setGraphic(GraphicInfo graphic)
	{
		Graphic = graphic;
	}
	public GraphicInfo getBannerGraphic()
	{
		return BannerGraphic;
	}
	public void setBannerGraphic(GraphicInfo bannerGraphic)
	{
		BannerGraphic = bannerGraphic;
	}
	public GraphicInfo getLogoGraphic()
	{
		return LogoGraphic;
	}
	public void setLogoGraphic(GraphicInfo logoGraphic)
	{
		LogoGraphic = logoGraphic;
	}
	
	public Integer getId()
	{
		return Id;
	}
	public void setId(Integer id)
	{
		Id = id;
	}
	public Integer getMaxPartySize()
	{
		return MaxPartySize;
	}
	public void setMaxPartySize(Integer maxPartySize)
	{
		MaxPartySize = maxPartySize;
	}
	/**
	 * Returns the stored array itself, so writing into its elements changes this restaurant's
	 * menus.
	 */
	public Menu[] getMenus()
	{
		return Menus;
	}
	public void setMenus(Menu[] menus)
	{
		Menus = menus;
	}
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		Name = name;
	}
	public String getOption1()
	{
		return Option1;
	}
	public void setOption1(String option1)
	{
		Option1 = option1;
	}
	public String getOption2()
	{
		return Option2;
	}
	public void setOption2(String option2)
	{
		Option2 = option2;
	}
	public String getOption3()
	{
		return Option3;
	}
	public void setOption3(String option3)
	{
		Option3 = option3;
	}
	public String getOption4()
	{
		return Option4;
	}
	public void setOption4(String option4)
	{
		Option4 = option4;
	}
	public VideoInfo getVideo()
	{
		return Video;
	}
	public void setVideo(VideoInfo video)
	{
		Video = video;
	}
	public boolean isClassicVenue()
	{
		return IsClassicVenue;
	}
	public void setIsClassicVenue(boolean isClassicVenue)
	{
		IsClassicVenue = isClassicVenue;
	}
}
