package com.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties saved as files in the app's files dir. init must be called once (from the
 * Application) before use.
 */
public class PropUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static File file(String name) {
        return new File(appContext.getFilesDir(), name + ".properties");
    }

    /**
     * Returns empty Properties when none were saved under name.
     */
    public static Properties getProps(String name) {
        Properties properties = new Properties();
        File file = file(name);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public static void setProps(Properties properties, String name) {
        try (OutputStream out = new FileOutputStream(file(name))) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
