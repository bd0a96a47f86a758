package unnamed;

/** Pages of the old timer's server (the setting timer2.api, else the app server). */
public class WebLinks {
    public static String profileUrl(String token) {
        return System.getProperty("timer2.api", BaseRequest.API) + "/profile/" + token;
    }
}
