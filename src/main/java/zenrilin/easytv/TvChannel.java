/*
 * Holds one channel's program id, label and info, guide fields, image name, decoded icon and play
 * id, plus a list of TvChannelItem entries. The list is created on the first appendItem call, so
 * getItems returns null until then. getCount and getItem treat the missing list as empty.
 */
package zenrilin.easytv;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class TvChannel {
	
	private List<TvChannelItem> item_list = null;
	
	private String prog_id = "";
	private String prog_label = "";
	private String prog_info = "";
	private String guide_type = "";
	/**
	 * The other strings start empty, but the guide id starts with a fixed marker value.
	 */
	private String guide_id = "no_guide";
	private String img = "";
	private Bitmap icon = null;
	private int play_id = 0;
	
	public void setProgramLabel(String _label){
		prog_label = _label;
	}
	public void setProgramInfo(String _info){
		prog_info = _info;
	}
	public void setProgramId(String _id){
		prog_id = _id;
	}
	public void setGuideType(String _type){
		guide_type = _type;
	}
	public void setGuideId(String _id){
		guide_id = _id;
	}
	public void setImage(String _image){
		img = _image;
	}	
	public void setIcon(Bitmap icon){
		this.icon = icon;
	}
	public void setPlayId(int id){
		play_id = id;
	}
	public void appendItem(TvChannelItem item){
		if(item_list == null)
			item_list = new ArrayList<TvChannelItem>();
		item_list.add(item);
	}
	
	public String getProgramLabel(){
		return prog_label;
	}
	public String getProgramInfo(){
		return prog_info;
	}
	public String getProgramId(){
		return prog_id;
	}
	public String getGuideType(){
		return guide_type;
	}
	public String getGuideId(){
		return guide_id;
	}	
	public String getImage(){
		return img;
	}	
	public Bitmap getIcon(){
		return icon;
	}
	public int getPlayId(){
		return play_id;
	}
	public List<TvChannelItem> getItems(){
		return item_list;
	}
	/**
	 * Returns null for a negative or past-the-end index, such as index 2 of a two-item list, and
	 * for any index before the first append.
	 */
	public TvChannelItem getItem(int idx){
		if(item_list != null && idx >= 0 && idx < item_list.size())
			return item_list.get(idx);
		return null;
	}
	public int getCount(){
		return item_list != null ? item_list.size() : 0;
	}
}
