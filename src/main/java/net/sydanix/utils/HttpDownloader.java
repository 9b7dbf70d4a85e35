/*
 * Wraps the app's network calls: a GET that reads a whole text body, several form POSTs, two SOAP
 * 1.1 calls made through ksoap2 to one fixed endpoint, and a raw stream opener. Each POST method
 * builds its own list of name/value pairs, encodes them as UTF-8, sends them with a new Apache
 * HttpClient, and returns the body only when the status is 200. The methods run synchronously and
 * share no state besides the url field; Loadfromsql calls putnewdownload from its background task.
 * Failures are printed rather than thrown, leaving null for POST and SOAP calls and an empty or
 * partial string for download; getInputStreamFromUrl is the only method that throws.
 */
package net.sydanix.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class HttpDownloader {
	/**
	 * Holds the URL most recently opened by download or getInputStreamFromUrl; each of them
	 * replaces it before use, so its earlier value never matters.
	 */
	private URL url = null;  
    /**
     * Namespace of both SOAP requests, and also the prefix of each SOAPAction, which is this
     * namespace followed by the operation name.
     */
    private static final String targetNameSpace = "http://ws.zhongguowangshi.com/";  
    private static final String getcontent = "GetDetail2";   //卡片详细  
    private static final String getlist = "GetList2";   //卡片资讯列表  
    /**
     * Both SOAP methods post to this one endpoint and differ only in the operation name and the
     * properties they send.
     */
    private static final String WSDL = "http://ws.zhongguowangshi.com/wsOpenApi.asmx?wsdl"; //webservice地址  

     //下载json字符串的方法 
   public String download(String urlStr)  
    {  
        // Lines are appended with no separator, so line breaks in the response are dropped, which
        // JSON tolerates between tokens.
        StringBuffer sb = new StringBuffer();  
        String line = null;  
        BufferedReader buffer = null;  
        try  
        {  
            // Any failure from here on is caught below: a bad URL, a failed connection, the
            // IOException getInputStream raises on an error status, or the charset. The caller
            // then gets an empty string, or the text read so far if the failure came mid-stream.
            url = new URL(urlStr);  
            HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
            //防止乱码  
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"GB2312"));  
            // 读取数据并且append添加数据  
            while((line = buffer.readLine()) != null)  
            {  
                sb.append(line);  
            }  
        }  
        catch(Exception e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            try 
            {  
                // If the URL or connection failed before the reader existed, buffer is still null
                // here; the resulting exception is caught and printed, so the method still returns
                // normally.
                buffer.close();  
            } 
            catch (Exception e) 
            {  
                e.printStackTrace();  
            }  
        }  
        //返回json数据类型String  
        return sb.toString();  
    }  
    /**  
     * 返回指定新闻标题列表  
     */  
    public String putdownload(String path,String newstype,String id,String max){  
            // Stays null unless the server answers 200; EntityUtils decodes the body with the
            // charset the response declares, or with ISO-8859-1 when none is given.
            String result = null;  
            HttpPost httppost = new HttpPost(path);  
      
            // Fields go out in the order newstype, id, then the count under the name num, e.g.
            // newstype=2&id=100&num=20 once encoded.
            List<NameValuePair> params = new ArrayList<NameValuePair>();  
              NameValuePair sj = new BasicNameValuePair("newstype", newstype);  
              NameValuePair id_url = new BasicNameValuePair("id", id);  
              NameValuePair max_url = new BasicNameValuePair("num", max);  
              params.add(sj);  
              params.add(id_url);  
              params.add(max_url);  
      
            try{  
                 // Values are percent-encoded as UTF-8, and the body's Content-Type becomes
                 // application/x-www-form-urlencoded with that charset.
                 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
                 // A new DefaultHttpClient is built for every call, so no cookies, connections or
                 // settings carry over between requests.
                 HttpClient httpclient = new DefaultHttpClient();  
                 HttpResponse httpresponse = httpclient.execute(httppost);  
                  //检查响应状态并获得回应实体  
                 if(httpresponse.getStatusLine().getStatusCode()==200){  
                     result = EntityUtils.toString(httpresponse.getEntity());  
                 }  
            }  
            catch(Exception e){  
                e.printStackTrace();  
            }  
              
            return result;  
      
        }  
  
    /**
     * Same POST pattern as putdownload, with the fields newstype and newsid; the body is returned
     * as EntityUtils decoded it, with no second decoding.
     */
    public String putcontent(String path,String newstype,String newsid){  
        String result = null;  
        HttpPost httppost = new HttpPost(path);  
  
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
          NameValuePair sj = new BasicNameValuePair("newstype", newstype);  
          NameValuePair id_url = new BasicNameValuePair("newsid", newsid);  
          params.add(sj);  
          params.add(id_url);  
  
        try{  
             httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
             HttpClient httpclient = new DefaultHttpClient();  
             HttpResponse httpresponse = httpclient.execute(httppost);  
              //检查响应状态并获得回应实体  
             if(httpresponse.getStatusLine().getStatusCode()==200){  
                 result = EntityUtils.toString(httpresponse.getEntity());  
             }  
        }  
        catch(Exception e){  
            e.printStackTrace();  
        }  
          
        return result;  
  
    }  
  
    /**
     * Sends twelve device and client fields in one form; some field names differ from the
     * parameter names, e.g. lat goes out as latitude and lon as longitude.
     */
    public String putlogin(String path,String tzm,String imei,String sj,String ver,String appver,String sjh
            ,String imsi,String lat,String lon,String fbl,String brand,String nettype){  
        String result = null;  
        HttpPost httppost = new HttpPost(path);  
    
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
          NameValuePair tzm_url = new BasicNameValuePair("tzm", tzm);  
          NameValuePair imei_url = new BasicNameValuePair("imei", imei);  
          NameValuePair sj_url = new BasicNameValuePair("sj", sj);  
          NameValuePair ver_url = new BasicNameValuePair("ver", ver);  
          // Appending an empty string turns a null appver into the text null; the other values are
          // passed on unchanged.
          NameValuePair appver_url = new BasicNameValuePair("appver",appver+"");    
          NameValuePair sjh_url = new BasicNameValuePair("sjh", sjh);    
          NameValuePair imsi_url = new BasicNameValuePair("imsi", imsi);    
          NameValuePair lat_url = new BasicNameValuePair("latitude", lat);    
          NameValuePair lon_url = new BasicNameValuePair("longitude", lon); 
          NameValuePair fbl_url = new BasicNameValuePair("fbl", fbl);  
          NameValuePair brand_url = new BasicNameValuePair("brand", brand);  
          NameValuePair nettype_url = new BasicNameValuePair("nettype", nettype);  
          
          params.add(tzm_url);  
          params.add(imei_url);  
          params.add(sj_url);  
          params.add(ver_url);  
          params.add(appver_url);  
          params.add(sjh_url);  
          params.add(imsi_url);  
          params.add(lat_url);    
          params.add(lon_url); 
          params.add(fbl_url); 
          params.add(brand_url); 
          params.add(nettype_url); 
    
        try{  
             httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
             HttpClient httpclient = new DefaultHttpClient();  
             HttpResponse httpresponse = httpclient.execute(httppost);  
              //检查响应状态并获得回应实体  
             if(httpresponse.getStatusLine().getStatusCode()==200){  
                 result = EntityUtils.toString(httpresponse.getEntity());  
                 // When the response names no charset, EntityUtils maps each byte to one char via
                 // ISO-8859-1, so getBytes("ISO-8859-1") restores the raw bytes, which are then
                 // decoded as GB2312. For example, the two bytes of one Chinese character come out
                 // as that single character instead of two Latin-1 characters.
                 result = new String(result.getBytes("ISO-8859-1"),"GB2312");  
             }  
        }  
        catch(Exception e){  
            e.printStackTrace();  
        }  
          
        return result;  
    
    }  

    /**
     * Posts a text content field together with sjh, imei and the news item it refers to; the reply
     * gets the same GB2312 re-decoding as putlogin.
     */
    public String putfk(String path,String content,String sjh,String imei,String newsid,String newstype){  
            String result = null;  
            HttpPost httppost = new HttpPost(path);  
    
            List<NameValuePair> params = new ArrayList<NameValuePair>();  
              NameValuePair content_url = new BasicNameValuePair("content", content);  
              NameValuePair sjh_url = new BasicNameValuePair("sjh", sjh);    
              NameValuePair imei_url = new BasicNameValuePair("imei", imei);    
              NameValuePair newsid_url = new BasicNameValuePair("newsid", newsid);  
              NameValuePair newstype_url = new BasicNameValuePair("newstype", newstype);    
              params.add(content_url);  
              params.add(sjh_url);    
              params.add(imei_url);  
              params.add(newsid_url);
              params.add(newstype_url);
        
            try{  
                 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
                 HttpClient httpclient = new DefaultHttpClient();  
                 HttpResponse httpresponse = httpclient.execute(httppost);  
                  //检查响应状态并获得回应实体  
                 if(httpresponse.getStatusLine().getStatusCode()==200){  
                     result = EntityUtils.toString(httpresponse.getEntity());  
                     result = new String(result.getBytes("ISO-8859-1"),"GB2312");  
                 }  
            }  
            catch(Exception e){  
                e.printStackTrace();  
            }  
              
            return result;  
    
        }  

    /**
     * Same as putfk with one more field, newstitle, appended last in the form.
     */
    public String putfkws(String path,String newstitle,String content,String sjh,String imei,String newsid,String newstype){  
            String result = null;  
            HttpPost httppost = new HttpPost(path);  
    
            List<NameValuePair> params = new ArrayList<NameValuePair>();  
              NameValuePair content_url = new BasicNameValuePair("content", content);  
              NameValuePair sjh_url = new BasicNameValuePair("sjh", sjh);    
              NameValuePair imei_url = new BasicNameValuePair("imei", imei);    
              NameValuePair newsid_url = new BasicNameValuePair("newsid", newsid);  
              NameValuePair newstype_url = new BasicNameValuePair("newstype", newstype);    
              NameValuePair newstitle_url = new BasicNameValuePair("newstitle", newstitle);    
              params.add(content_url);  
              params.add(sjh_url);    
              params.add(imei_url);  
              params.add(newsid_url);
              params.add(newstype_url);
              params.add(newstitle_url);
            try{  
                 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
                 HttpClient httpclient = new DefaultHttpClient();  
                 HttpResponse httpresponse = httpclient.execute(httppost);  
                  //检查响应状态并获得回应实体  
                 if(httpresponse.getStatusLine().getStatusCode()==200){  
                     result = EntityUtils.toString(httpresponse.getEntity());  
                     result = new String(result.getBytes("ISO-8859-1"),"GB2312");  
                 }  
            }  
            catch(Exception e){  
                e.printStackTrace();  
            }  
              
            return result;  
    
        }  

    /**
     * Like putfk but tied to no news item: the fourth field is khd in place of newsid and
     * newstype, and the reply is re-decoded as GB2312.
     */
    public String putfkkhd(String path,String content,String sjh,String imei,String khd){  
            String result = null;  
            HttpPost httppost = new HttpPost(path);  
    
            List<NameValuePair> params = new ArrayList<NameValuePair>();  
              NameValuePair content_url = new BasicNameValuePair("content", content);  
              NameValuePair sjh_url = new BasicNameValuePair("sjh", sjh);    
              NameValuePair imei_url = new BasicNameValuePair("imei", imei);    
              // Despite its variable name, this pair carries the khd value.
              NameValuePair newstype_url = new BasicNameValuePair("khd", khd);    
              params.add(content_url);  
              params.add(sjh_url);    
              params.add(imei_url);  
              params.add(newstype_url);
        
            try{  
                 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
                 HttpClient httpclient = new DefaultHttpClient();  
                 HttpResponse httpresponse = httpclient.execute(httppost);  
                  //检查响应状态并获得回应实体  
                 if(httpresponse.getStatusLine().getStatusCode()==200){  
                     result = EntityUtils.toString(httpresponse.getEntity());  
                     result = new String(result.getBytes("ISO-8859-1"),"GB2312");  
                 }  
            }  
            catch(Exception e){  
                e.printStackTrace();  
            }  
              
            return result;  
    
        }  

    /**
     * Single-field POST keyed by titleid; as in putdownload, the reply is not re-decoded.
     */
    public String putpic(String path,String titleid){  
        String result = null;  
        HttpPost httppost = new HttpPost(path);  
  
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
          NameValuePair sj = new BasicNameValuePair("titleid", titleid);  
          params.add(sj);  
  
        try{  
             httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));  
             HttpClient httpclient = new DefaultHttpClient();  
             HttpResponse httpresponse = httpclient.execute(httppost);  
              //检查响应状态并获得回应实体  
             if(httpresponse.getStatusLine().getStatusCode()==200){  
                 result = EntityUtils.toString(httpresponse.getEntity());  
             }  
        }  
        catch(Exception e){  
            e.printStackTrace();  
        }  
          
        return result;  
  
    }  
    /**  
     * 返回指定新闻标题列表  
     */  
    public String putnewdownload(String path,String id,String max,String newstype){    
    
            // Same request as putdownload with the fields ordered id, num, newstype. Loadfromsql
            // passes titleid as id and the value of dbh.Mindbnum(titleid) as num.
            String result = null;    
            HttpPost httppost = new HttpPost(path);    
      
            List<NameValuePair> params = new ArrayList<NameValuePair>();    
              NameValuePair id_url = new BasicNameValuePair("id", id);    
              NameValuePair max_url = new BasicNameValuePair("num", max);    
              NameValuePair newstype_url = new BasicNameValuePair("newstype", newstype);  
              params.add(id_url);    
              params.add(max_url);    
              params.add(newstype_url);  
              
            try{    
                 httppost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));    
                 HttpClient httpclient = new DefaultHttpClient();    
                 HttpResponse httpresponse = httpclient.execute(httppost);    
                  //检查响应状态并获得回应实体    
                 if(httpresponse.getStatusLine().getStatusCode()==200){    
                     result = EntityUtils.toString(httpresponse.getEntity());    
                 }    
            }    
            catch(Exception e){    
                e.printStackTrace();    
            }    
              
            return result;    
              
        }    
      
    /**
     * Calls the GetDetail2 operation with latticeid, progid and siteid, and returns the response
     * value as text, or null when the call fails.
     */
    public String putwscontent(String progid,String lattice,String siteid){   
    	String result = null;  
    	//WebService  属性设置  
 	 	SoapObject request = new SoapObject(targetNameSpace, getcontent);  
 	 	request.addProperty("latticeid", lattice);  
 	 	request.addProperty("progid", progid);  
 	 	request.addProperty("siteid", siteid);  
 	 	//创建SoapSerializationEnvelope 对象，同时指定soap版本号,必须为110  
 	 	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
 	 	// Makes ksoap2 write the request in the form that .NET-hosted services expect.
 	 	envelope.dotNet = true;  
 	 	envelope.setOutputSoapObject(request);  
 	 	//创建客户端HttpTransportSE 对象时，需要指定这个客户端所要访问的WebService服务的URL位置。  
 	 	AndroidHttpTransport httpTransport = new AndroidHttpTransport(WSDL);  

 	 	try {  
 	 	httpTransport.call(targetNameSpace + getcontent, envelope);  
 	 	// getResponse yields the value in the response body, and toString gives its text. Only
 	 	// IOException, which in ksoap2 also covers SOAP faults, and XML parse errors are caught;
 	 	// both leave null.
 	 	Object object = envelope.getResponse();  
 	 	result = object.toString();  
 	 	} catch (IOException e) {  
 	 		e.printStackTrace();  
 	 	} catch (XmlPullParserException e) {  
 	 		e.printStackTrace();  
 	 	}   
          
        return result;  
  
    }  

    /**
     * Calls the GetList2 operation for one page of a lattice on a site; the result follows the
     * same rules as putwscontent.
     */
    public String putWSdownload(String siteid,String lattice,int pagenum){     
    
    	 String result = null;  
         //WebService  属性设置  
	 	 SoapObject request = new SoapObject(targetNameSpace, getlist);  
	 	 request.addProperty("latticeid", lattice);  
	 	 request.addProperty("siteid", siteid);  
	 	 // pagenum is added as an int, so ksoap2 serializes it as an integer value rather than a
	 	 // string.
	 	 request.addProperty("currpage", pagenum);  
	 	 //创建SoapSerializationEnvelope 对象，同时指定soap版本号,必须为110  
	 	 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
	 	 envelope.dotNet = true;  
	 	 envelope.setOutputSoapObject(request);  
	 	 //创建客户端HttpTransportSE 对象时，需要指定这个客户端所要访问的WebService服务的URL位置。  
	 	 AndroidHttpTransport httpTransport = new AndroidHttpTransport(WSDL);  

	 	try {  
	 	httpTransport.call(targetNameSpace + getlist, envelope);  
	 	Object object = envelope.getResponse();  
	 	result = object.toString();  
	 	} catch (IOException e) {  
	 		e.printStackTrace();  
	 	} catch (XmlPullParserException e) {  
	 		e.printStackTrace();  
	 	}   
           
         
        return result;  
          
    }  
  
     //通过url获取InputStream 
    public InputStream getInputStreamFromUrl(String urlStr)  
            throws MalformedURLException, IOException {  
        // Unlike the other methods, errors reach the caller, who also owns the returned stream and
        // must close it; the connection is not disconnected here.
        url = new URL(urlStr);  
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
        InputStream inputStream = urlConn.getInputStream();  
        return inputStream;  
    }  
}
