/*
 * Plain holder for one catalog entry's id, title, image name and source, filled by the
 * four-argument constructor or by the setters; fields never set stay null.
 */
package zenrilin.easytv;

public class TvCatlogItem {
	private String id;
	private String title;
	private String img;
	private String src;
	
	public TvCatlogItem(){
		
	}
	
	public TvCatlogItem(String _id, String _title, String _img, String _src){
		
		id = _id;
		title = _title;
		img = _img;
		src = _src;
		
	}
	
	public void setId(String _id){
		id = _id;
	}
	
	public void setTitle(String _title){
		title = _title;
	}
	
	public void setImage(String _img){
		img = _img;
	}
	
	public void setSource(String _src){
		src = _src;
	}
	
	public String getId(){
		return id;
	}
	
	public String getTitle(){
		return title;
	}
	public String getImage(){
		return img;	
	}
	public String getSource(){
		return src; 
	}
}
