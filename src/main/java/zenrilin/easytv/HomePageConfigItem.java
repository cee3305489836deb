/*
 * Holds one home page entry: title, image file name, type, source and catalog. All five are plain
 * strings set by the constructor or the setters, and any of them may be null.
 */
package zenrilin.easytv;

public class HomePageConfigItem {
	private String title;
	private String image;
	private String type;
	private String src;
	private String catalog;
	
	public HomePageConfigItem(){}
	
	public HomePageConfigItem(String _title,String _image,String _type,
			String _src,String _catalog)
	{
		title = _title;
		image = _image;
		type = _type;
		src = _src;
		catalog = _catalog;
	}	
	
	public void setTitle(String _title){
		title = _title;
	}
	public void setImage(String _image){
		image = _image;
	}
	public void setType(String _type){
		type = _type;
	}
	public void setSource(String _src){
		src = _src;
	}
	public void setCatalog(String _catalog){
		catalog = _catalog;
	}
	public String getTitle(){
		return title;
	}
	public String getImage(){
		return image;
	}
	public String getType(){
		return type;
	}
	public String getSource(){
		return src;
	}
	public String getCatalog(){
		return catalog;
	}
	
	/**
	 * Entries match when their titles are equal, ignoring case; no other field is compared. A null
	 * title on this item throws.
	 */
	public boolean isSame(HomePageConfigItem item){
    	return title.equalsIgnoreCase(item.getTitle());
    }
}
