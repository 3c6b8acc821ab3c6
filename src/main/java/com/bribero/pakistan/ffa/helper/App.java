/*
 * Holds the saved login, password, remember flag and server path, plus connection settings, and
 * builds API base URLs from them. The constructor and setApplication both end with get, which
 * reloads the four saved fields from a private file. setApplication first calls Update to rewrite
 * that file, so the fields read back are the ones just written. getAbsoluteUrl builds from the
 * current fields, while getPath and getPathQa overwrite the connection fields before building,
 * which changes what getAbsoluteUrl, getHost and getUrl return afterwards.
 */
package com.bribero.pakistan.ffa.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class App {
    /**
     * Name of the file in the app's private files directory; its contents are
     * user;password;remember;url; with every field followed by ';'.
     */
    private String file = "application.dat";
    private String User = "";
    private String Password = "";
    private Boolean Remembere = false;
    private String agent = "ffa";
    private String apiPassword = "YOUR_API_PASSWORD";
    private String port = "443";
    private String host = "service.example";
    private String Url = "service.example";
    private String DefaultUrl = "service.example";
    private String SubDomain = "";
    private Boolean IncludeIndexPagePath = false;
    private Boolean ssl = true;
    private Application application;
    private DeviceInfo client;

    /**
     * Loads the stored values at once, so getters return the saved state right after construction.
     */
    public App(Application mainApp) {
        this.application = mainApp;
        this.client = new DeviceInfo(mainApp);
        get();
    }

    public void setApplication(String aLogin, String aPassword, Boolean aRemembered, String aPath) {
        this.User = aLogin;
        this.Password = aPassword;
        this.Remembere = aRemembered;
        this.Url = aPath;
        Update();
        get();
    }

    public String getPort() {
        return this.port;
    }

    public Boolean getSSL() {
        return this.ssl;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String aHost) {
        this.host = aHost;
    }

    public void setSSL(Boolean aSSL) {
        this.ssl = aSSL;
    }

    public Boolean getIncludeIndexPagePath() {
        return this.IncludeIndexPagePath;
    }

    public void setIncludeIndexPagePath(Boolean aIncludeIndexPagePath) {
        this.IncludeIndexPagePath = aIncludeIndexPagePath;
    }

    public String getAgent() {
        return this.agent;
    }

    public String getApiPassword() {
        return this.apiPassword;
    }

    public DeviceInfo getClient() {
        return this.client;
    }

    /**
     * Rewrites the file from scratch with the four fields. A blank Url is replaced by DefaultUrl
     * before writing, so the file never stores an empty path. Example: user a;b, password p,
     * remembered true, url x gives a%3Bb;p;true;x;
     */
    private void Update() {
        File dataFile = application.getFileStreamPath(file);
        if (dataFile.exists()) {
            dataFile.delete();
        }
        // The file was just deleted, so this holds unless the delete failed.
        if (!dataFile.exists()) {
            try {
                Log.d("core", "save Path:" + Url);
                if (Url.trim().length() <= 0) {
                    Url = DefaultUrl;
                }
                dataFile.createNewFile();
                FileOutputStream fs = application.openFileOutput(dataFile.getName(), Context.MODE_PRIVATE);
                // A ';' inside the login or password is written as %3B (and '%' as %25), so it is not
                // read back as a field separator.
                fs.write((User.replace("%", "%25").replace(";", "%3B") + ";" + Password.replace("%", "%25").replace(";", "%3B") + ";" + Remembere.toString() + ";" + Url + ";").getBytes());
                fs.flush();
                fs.close();
            } catch (IOException e) {
                Log.d("cApplication", e.getMessage());
            }
        }
    }


    private void get() {
        File dataFile = application.getFileStreamPath(file);
        // All four parts start empty, so a missing or short file yields empty strings instead of
        // null; with no file, user and password are empty, remember is false and Url falls back to
        // DefaultUrl.
        String parts[] = new String[4];
        parts[0] = "";
        parts[1] = "";
        parts[2] = "";
        parts[3] = "";
        if (dataFile.exists()) {
            try {
                FileInputStream is = new FileInputStream(dataFile);
                try {
                    int cur;
                    int i = 0;
                    parts[0] = "";
                    // fields are separated by ';'
                    while ((cur = is.read()) != -1) {
                        String tmp = String.valueOf((char) cur);
                        if (!tmp.equals(";")) {
                            parts[i] = parts[i] + tmp;
                        } else {
                            // The ';' that ends the fourth field moves i to 4; this guard keeps
                            // that step from writing to parts[4].
                            if ((i + 1) < 4) parts[(i + 1)] = "";
                            i++;
                        }
                    }
                    is.close();
                } catch (IOException e) {
                    Log.d("cApplication", e.getMessage());
                }
            } catch (FileNotFoundException e) {
                Log.d("cApplication", e.getMessage());
            }
        }

        // Decoding undoes the escaping in reverse order, %3B first and then %25: a login written
        // as %253B stays unchanged by the first replace and then becomes %3B, as it was before
        // saving.
        User = parts[0].replace("%3B", ";").replace("%25", "%");
        Password = parts[1].replace("%3B", ";").replace("%25", "%");
        // Only the text "true", in any letter case, gives true; anything else, including an empty
        // field, gives false.
        Remembere = Boolean.valueOf(parts[2]);
        Url = parts[3];
        if (Url.trim().length() <= 0) {
            Url = DefaultUrl;
        }
        Log.d("core", "get Path:" + Url);

    }

    public String getUser() {
        return this.User;
    }

    public String getPassword() {
        return this.Password;
    }

    public Boolean getRemembere() {
        return this.Remembere;
    }

    public String getUrl() {
        return this.Url;
    }

    public String getAbsoluteUrl() {
        String url = "";
        // A blank port leaves out the ":port" part.
        if (this.port.trim().length() > 0) {
            url = this.Url.trim() + ":" + this.port.trim();
        } else {
            url = this.Url.trim();
        }
        if (this.SubDomain.trim().length() > 0) {
            url = this.SubDomain.trim() + "." + url;
        }
        String scheme;
        if (this.ssl) {
            scheme = "https://";
        } else {
            scheme = "http://";
        }
        if (this.IncludeIndexPagePath) {
            url = scheme + url + "/index.php/api/";
        } else {
            url = scheme + url + "/api/";
        }
        return url;
    }

    public String getPath() {
        String url = "";
        this.port = "443";
        this.host = "live.example";
        this.Url = "live.example";
        this.DefaultUrl = "live.example";
        this.SubDomain = "";
        this.ssl = true;
        this.IncludeIndexPagePath = true;
        if (this.port.trim().length() > 0) {
            url = this.Url.trim() + ":" + this.port.trim();
        } else {
            url = this.Url.trim();
        }
        if (this.SubDomain.trim().length() > 0) {
            url = this.SubDomain.trim() + "." + url;
        }
        String scheme;
        if (this.ssl) {
            scheme = "https://";
        } else {
            scheme = "http://";
        }
        if (this.IncludeIndexPagePath) {
            url = scheme + url + "/index.php/api/ffa-so/";
        } else {
            url = scheme + url + "/api/ffa-so/";
        }
        return url;
    }

    /**
     * Works like getPath, but with another fixed host and an extra pakistan_test path segment.
     * Whichever of the two ran last decides what getAbsoluteUrl, getHost and getUrl see.
     */
    public String getPathQa() {
        String url = "";
        this.port = "443";
        this.host = "staging.example";
        this.Url = "staging.example";
        this.DefaultUrl = "staging.example";
        this.SubDomain = "";
        this.ssl = true;
        this.IncludeIndexPagePath = true;
        if (this.port.trim().length() > 0) {
            url = this.Url.trim() + ":" + this.port.trim();
        } else {
            url = this.Url.trim();
        }
        if (this.SubDomain.trim().length() > 0) {
            url = this.SubDomain.trim() + "." + url;
        }
        String scheme;
        if (this.ssl) {
            scheme = "https://";
        } else {
            scheme = "http://";
        }
        if (this.IncludeIndexPagePath) {
            url = scheme + url + "/pakistan_test/index.php/api/ffa-so/";
        } else {
            url = scheme + url + "/pakistan_test/api/ffa-so/";
        }
        return url;
    }


}
