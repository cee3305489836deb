/*
 * An ordered list of TvChannel entries with a title and an image, as built by the parser and shown
 * by the adapter. The backing list is created only on the first append, so counts treat "no list
 * yet" as zero.
 */
package zenrilin.easytv;

import java.util.ArrayList;
import java.util.List;

public class TvChannelList {
  private String title;
  private String img;
  private List<TvChannel> channels = null;
  
  TvChannelList() {
    
  }
  
  public void setTitle(String _title) {
    title = _title;
  }
  
  public void setImage(String _img) {
    img = _img;
  }
  
  /**
   * Lazily creates the backing list, so a list that never received a channel has no ArrayList at
   * all.
   */
  public void appendChannel(TvChannel ch) {
    if(channels == null) 
      channels = new ArrayList<TvChannel>();
    channels.add(ch);    
  }
  
  public String getTitle() {
    return title;
  }
  public String getImage() {
    return img;
  }
  
  public List<TvChannel> getChannels() {
    return channels;
  }
  
  /**
   * Returns null for an index outside 0..size-1 instead of throwing, so callers such as
   * getChannelItem can test for null.
   */
  public TvChannel getChannel(int idx) {
    return idx >= 0 && idx < channels.size() ? channels.get(idx) : null;
  }
  
  public TvChannelItem getChannelItem(int ch_idx, int item_idx) {
    TvChannel ch = getChannel(ch_idx);
    
    return ch != null ? ch.getItem(item_idx) : null;
  }
  
  public int getCount() {
    return channels != null ? channels.size() : 0;
  }
  
  /**
   * channel list是否有与传入ch相同的频道
   * @param ch
   * @return ture 有, false, 无
   */
  public boolean channelHasInList(TvChannel ch) {
    // Labels are compared without case, so "News" and "news" count as the same channel.
    for(int i = 0; i < getCount(); i++)
      if(ch.getProgramLabel().equalsIgnoreCase(channels.get(i).getProgramLabel()))
        return true;
    
    return false;
  }

  /**
   * 删除特定索引的频道
   * @param nIdx
   * @return  true成功删除
   */
  public boolean removeChannel(int nIdx) {
    boolean ret = false;
    // An out-of-range index returns false and leaves the list unchanged. For example, 3 in a
    // three-entry list removes nothing.
    if(nIdx >= 0 && nIdx < getCount()) {
      channels.remove(nIdx);
      ret = true;
    }
    
    return ret;
  }

  /**
   * 在指定位置插入频道
   * @param idx 
   * @param ch
   */
  public void insertAt(int idx, TvChannel ch) {
    // Does nothing until at least one channel has been appended, so an insert into an empty list
    // is dropped.
    if(channels != null)
      channels.add(idx, ch);
  }

  
}
