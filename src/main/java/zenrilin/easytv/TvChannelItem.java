/*
 * Holds one playable source of a channel as five strings: an id, a label, a protocol, a URL and a
 * player type. The parser fills these from item attributes, and the adapter reads the label for
 * its source menu and the player type and URL to pick a player.
 */
package zenrilin.easytv;

public class TvChannelItem {
  private String source_id;
  private String source_label;
  private String protocol;
  private String url;
  private String player_type;

  /**
   * The fields start as empty strings, but the setters store any value, including null when an
   * attribute is absent.
   */
  public TvChannelItem() {
    source_id = "";
    source_label = "";
    protocol = "";
    url = "";
    player_type = "";
  }
  
  public TvChannelItem(String _id, String _label, String _protocol, String _url, String _player_type) {
    source_id = _id;
    source_label = _label;
    protocol = _protocol;
    url = _url;
    player_type = _player_type;
  }
  
  public void setSourceId(String _id) {
    source_id = _id;
  }
  
  public void setSourceLabel(String _label) {
    source_label = _label;
  }
  
  public void setProtocol(String _protocol) {
    protocol = _protocol;
  }
  
  public void setUrl(String _url) {
    url = _url;
  }
  
  public void setPlayerType(String _player_type) {
    player_type = _player_type;
  }
  
  public String getSourceId() {
    return source_id;
  }
  
  public String getSourceLabel() {
    return source_label;
  }
  
  public String getProtocol() {
    return protocol;
  }
  
  public String getUrl() {
    return url;
  }
  
  public String getPlayerType() {
    return player_type;
  }
}
