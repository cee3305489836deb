/*
 * Holds one settings row: title, info text, checked state, an id matching the SS_ constants of
 * TvSystemSetList, and whether its check box is shown.
 */
package zenrilin.easytv;

//系统设置条目数据
public class TvSystemSetItem {
	private String str_title;
	private String str_info;
	private boolean b_check;
	private int	  i_id;
	/**
	 * Stays false unless the full constructor or setVisible sets it.
	 */
	private boolean b_chkbox_visible;

	public TvSystemSetItem()
	{
	}
	
	public TvSystemSetItem(String title, String info, boolean check, int id, boolean visible)
	{
		str_title = title;
		str_info = info;
		b_check = check;
		b_chkbox_visible = visible;
		i_id = id;
	}

	void setTitle(String title)
	{
		str_title = title;
	}
	
	void setInfo(String info)
	{
		str_info = info;
	}
	
	void setCheck(boolean check)
	{
		b_check = check;
	}
	
	void setId(int id)
	{
		i_id = id;
	}
	
	void setVisible(boolean visible)
	{
		b_chkbox_visible = visible;
	}
	
	String getTitle()
	{
		return str_title;
	}
	String getInfo()
	{
		return str_info;
	}

	boolean getCheck()
	{
		return b_check;
	}
	
	boolean getVisible()
	{
		return b_chkbox_visible;
	}
	
	int getId()
	{
		return i_id;
	}
}
