package telderex.project.financialsubsidies.datadefines;

/**
 * Mutable news item holding a numeric id, type, see and color, plus text fields for type name,
 * title, digest, source, pic, content, video and time. Every string setter maps null to an empty
 * string and trims, so the string getters never return null. isHasVideo interprets the video text.
 * reset restores all fields to the constructor's defaults so an instance can be reused.
 * NewsPushInfo and GalleryNewsInfo extend this class and chain to its reset.
 */
public class NewsInfo {
	private long id = 0;
	private int type = 0;
	private String typeName = "";
	private String title = "";
	private String digest = "";
	private String source = "";
	private String pic = "";
	private String content = "";
	private String video = "";
	private String time = "";
	private int see = 0;
	private int color = 0;
	
	public NewsInfo() {
		this.id = 0;
		this.type = 0;
		this.typeName = "";
		this.title = "";
		this.digest = "";
		this.source = "";
		this.pic = "";
		this.content = "";
		this.video = "";
		this.time = "";
		this.see = 0;
		this.color = 0;
	}
	
	public void setId(long newId) {
		this.id = newId;
	}
	
	public long getId() {
		return this.id;
	}
	
	public void setType(int newType) {
		this.type = newType;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setTypeName(String newTypeName) {
		this.typeName = newTypeName;
		if (this.typeName == null) {
			this.typeName = "";
		}
		this.typeName = this.typeName.trim();
	}
	
	public String getTypeName() {
		return this.typeName;
	}
	
	public void setTitle(String newTitle) {
		this.title = newTitle;
		if (this.title == null) {
			this.title = "";
		}
		this.title = this.title.trim();
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setDigest(String newDigest) {
		this.digest = newDigest;
		if (this.digest == null) {
			this.digest = "";
		}
		this.digest = this.digest.trim();
	}
	
	public String getDigest() {
		return this.digest;
	}
	
	public void setSource(String newSource) {
		this.source = newSource;
		if (this.source == null) {
			this.source = "";
		}
		this.source = this.source.trim();
	}
	
	public String getSource() {
		return this.source;
	}
	
	public void setPic(String newPic) {
		this.pic = newPic;
		if (this.pic == null) {
			this.pic = "";
		}
		this.pic = this.pic.trim();
	}
	
	public String getPic() {
		return this.pic;
	}
	
	/**
	 * Trimming also removes any leading or trailing whitespace from the body text.
	 */
	public void setContent(String newContent) {
		this.content = newContent;
		if (this.content == null) {
			this.content = "";
		}
		this.content = this.content.trim();
	}
	
	public String getContent() {
		return this.content;
	}
	
	public void setVideo(String newVideo) {
		this.video = newVideo;
		if (this.video == null) {
			this.video = "";
		}
		this.video = this.video.trim();
	}
	
	public String getVideo() {
		return this.video;
	}
	
	public void setTime(String newTime) {
		this.time = newTime;
		if (this.time == null) {
			this.time = "";
		}
		this.time = this.time.trim();
	}
	
	public String getTime() {
		return this.time;
	}
	
	public void setSee(int newSee) {
		this.see = newSee;
	}
	
	public int getSee() {
		return this.see;
	}
	
	public void setColor(int newColor) {
		this.color = newColor;
	}
	
	public int getColor() {
		return this.color;
	}
	
	/**
	 * Example cases: "" gives false, "0" gives false, "1" gives true, and any other text, such as
	 * "abc", also gives true. Because setVideo trims, a value set as " 0 " reads as false.
	 */
	public boolean isHasVideo() {
		boolean ret = false;
		// video cannot be null here, because the field starts empty and setVideo replaces null, so
		// equals needs no null check.
		if (!video.equals("")) {
			if (video.equals("1")) {
				ret = true;
			} else {
				if (video.equals("0")) {
					ret = false;
				} else {
					ret = true;
				}
			}
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Subclasses override this method and call super.reset() so that these inherited fields are
	 * cleared as well.
	 */
	public void reset() {
		this.id = 0;
		this.type = 0;
		this.typeName = "";
		this.title = "";
		this.digest = "";
		this.source = "";
		this.pic = "";
		this.content = "";
		this.video = "";
		this.time = "";
		this.see = 0;
		this.color = 0;
	}
}
