package fr.seltarel.sante;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.seltarel.actu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "planet";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "2.2.4";
  public static final String ADJUST_ID = "YOUR_ADJUST_APP_TOKEN";
  public static final String CONTACT_MAIL = "mobile@news-site.example";
  public static final String DEEPLINK_HOST = "http://www.news-site.example/";
  public static final String DEEPLINK_SCHEME = "planet";
  public static final String LEGAL_URL = "https://www.news-site.example/mentions-legales.6201.1723.html";
  public static final String MEDISITE_MAG_PACKAGE_NAME = "com.medisite.magazine";
  public static final String MOBILE_APP_TRACKING_AD_ID = "";
  public static final String MOBILE_APP_TRACKING_CONVERSION_ID = "";
  public static final String OUTBRAIN_KEY = "YOUR_OUTBRAIN_PARTNER_KEY";
  public static final String OUTBRAIN_URL = "http://www.fentario.com/what-is/default/en-mobile";
  public static final String ROOT_URL = "http://www.news-site.example/services/mobile/";
  public static final String WHO_URL = "http://www.news-site.example/qui-sommes-nous.6199.1723.html";
  public static final String XITI_SECURE_LOG = "YOUR_XITI_SECURE_LOG";
  public static final String XITI_SITE = "YOUR_XITI_SITE_ID";
  public static final String XITI_STANDARD_LOG = "YOUR_XITI_STANDARD_LOG";
  public static final Integer SELVALOR = 0;
  public static final Boolean ADD_HOST = false;
  public static final Boolean FORCE_TUTO = false;
  public static final Boolean TRACK_MODE = true;
  public static final Boolean AD_MODE = true;
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final Integer PAGING_NUMBER_SHOW_INTER = 6;
}
