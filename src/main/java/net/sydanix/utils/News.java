/*
 * Holds one record of news or item data as plain strings with a getter and setter each, and no
 * setter validates its input. There are two groups of fields: lower-case news fields (newsid,
 * newstitle and so on) and capitalised ones (Title, Subtitle, ImgUrl, NewsContent), plus temp1,
 * temp2, img1 and img2 with bare accessors. getaddtime is the only accessor that reshapes its
 * value, turning the stored time into a month-day string on each read.
 */
package net.sydanix.utils;

//数据的bean对象
public class News{
	private String newsid;
	private String newsmemo;
	private String newstitle;
	private String newstime;
	private String newspic;
	private String picurl;
	/**
	 * Capitalised field names carry over into the accessor names, for example getNewsContent and
	 * getTitle, unlike the lower-case getnewstitle.
	 */
	private String NewsContent;
	private String id;
	private String Title;
	private String addtime;
	private String Subtitle;
	private String ImgUrl;
	/**
	 * temp1, temp2, img1 and img2 are stored and returned unchanged.
	 */
	private String temp1;
	private String temp2;
	private String img1;
	private String img2;
	//获得新闻编号
    public String getnewsid() {
        return newsid;
    }
    //设置新闻编号
    public void setnewsid(String newsid) {
        this.newsid = newsid;
    }
    //获得新闻标题
    public String getnewstitle() {
        return newstitle;
    }
    //设置新闻标题
    public void setnewstitle(String newstitle) {
        this.newstitle = newstitle;
    }
    //获得新闻发布时间
    public String getnewstime() {
        return newstime;
    }
    //设置新闻发布时间
    public void setnewstime(String newstime) {
        this.newstime = newstime;
    }
  //获得新闻摘要
    public String getnewsmemo() {
        return newsmemo;
    }
    //设置新闻摘要
    public void setnewsmemo(String newsmemo) {
        this.newsmemo = newsmemo;
    }
    //获得新闻图片
    public String getnewspic() {
      return newspic;
    }
    //设置新闻图片
    public void setnewspic(String newspic) {
       this.newspic = newspic;
    }    
  //获得图片地址
    public String getpicurl() {
      return picurl;
    }
    //设置图片地址
    public void setpicurl(String picurl) {
       this.picurl = picurl;
    }    
    //获得新闻内容
    public String getNewsContent() {
        return NewsContent;
    }
    //设置新闻内容
    public void setNewsContent(String NewsContent) {
        this.NewsContent = NewsContent;
    }
    //获得id
    public String getid() {
        return id;
    }
    //设置id
    public void setid(String id) {
        this.id = id;
    }
    //获得标题
    public String getTitle() {
        return Title;
    }
    //设置标题
    public void setTitle(String Title) {
        this.Title = Title;
    }
    //获得发布时间
    public String getaddtime() {
    	//仅取出月和日
    	String[] timezu=addtime.split("/");
        // addtime needs at least three slash-separated parts, and the third must have at least two
        // characters. For "A/BB/CCDD" the parts are "A", "BB" and "CCDD", and the result is
        // "BB-CC". Fewer parts or a shorter third part throws an index or substring exception, and
        // a null addtime throws NullPointerException.
        return timezu[1]+"-"+timezu[2].substring(0,2);
    }
    //设置发布时间
    public void setaddtime(String addtime) {
        // Stored raw, so a badly formed value only fails later when getaddtime reads it.
        this.addtime = addtime;
    }   
    //获得子标题
    public String getSubtitle() {
        return Subtitle;
    }
    //设置子标题
    public void setSubtitle(String Subtitle) {
        this.Subtitle = Subtitle;
    }    
    //获得图片
    public String getImgUrl() {
        return ImgUrl;
    }
    //设置图片
    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }     
    
    public void settemp1(String temp1) {
        this.temp1 = temp1;
    }     
    public String gettemp1() {
        return temp1;
    }  
    public void settemp2(String temp2) {
        this.temp2 = temp2;
    }     
    public String gettemp2() {
        return temp2;
    }     
    
    public void setimg1(String img1) {
        this.img1 = img1;
    }     
    public String getimg1() {
        return img1;
    }
    
    public void setimg2(String img2) {
        this.img2 = img2;
    }     
    public String getimg2() {
        return img2;
    }     
    
}
