/*
 * Downloads contact avatars into a per-user folder on external storage and skips images already
 * fetched. The constructor prepares the head directory and loads image.properties, which maps each
 * user id to the last avatar file name. run then walks the contact list, downloads only changed
 * names, and writes the updated mapping back. The constructor must run before run, and run closes
 * both streams, so each instance serves one pass.
 */
package com.ralravia.chat;

import android.os.Environment;

import com.ralravia.chat.domain.Contact;
import com.ralravia.http.DownLoadManager;
import com.ralravia.http.HttpClient;
import com.ralravia.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * 联系人头像下载工具
 * 
 */
public class ContactImageDownloader implements Runnable {

    // 图片信息所在文件
    private File imageList = null;
    /**
     * Read stream for image.properties; closed in run's finally block.
     */
    private FileInputStream fis = null;
    private Properties properties = new Properties();
    /**
     * Opened only after properties.load, because a FileOutputStream on the same file empties it;
     * run stores the mapping through it.
     */
    private OutputStream fos = null;

    private List<Contact> contactList;

    public ContactImageDownloader(List<Contact> contactList) {
        this.contactList = contactList;
        // Without an SD card both streams stay null and properties stays empty, so every contact
        // counts as new and run skips the save.
        if (Tools.hasSdcard()) {
            // 检查图片目录是否存在
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ralraviaChat/head/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // 检查图片信息文件是否存在
            imageList = new File(file, "image.properties");
            if (!imageList.exists()) {
                try {
                    imageList.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                fis = new FileInputStream(imageList);
                // 加载信息到property中
                properties.load(fis);

                // 准备输出流
                fos = new FileOutputStream(imageList);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void run() {
        for (int j = 0; j < contactList.size(); j++) {
            Contact contact = contactList.get(j);
            String imageName = getImageName(contact.getLogo());
            // isNewImage also records the name in properties, so the store below persists it
            // whatever the download returns.
            if (imageName != null && isNewImage(contact.getUserid(), imageName)) {
                String dirpath = Environment.getExternalStorageDirectory().getPath() + "/ralraviaChat/head/" + contact.getUserid() + "/";
                DownLoadManager.getImageFromServer("http://" + HttpClient.REGISTER_HOST + contact.getLogo(), dirpath, imageName);
            }
        }
        try {
            if (this.fos != null)
                // 将图片信息的配置文件保存。
                properties.store(fos, null);
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (this.fis != null)
                    fis.close();
                if (this.fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the name stored for uid with imageName. For example, stored "a.jpg" and given
     * "a.jpg" returns false; otherwise the new name is saved and true is returned.
     */
    private boolean isNewImage(long uid, String imageName) {
        boolean isnew = true;
        String filename = properties.getProperty(uid + "");
        if (filename != null && filename != "" && filename.equals(imageName)) {
            isnew = false;

        } else {
            properties.setProperty(uid + "", imageName);
            isnew = true;
        }
        return isnew;

    }

    /**
     * Returns the part after the last slash, so "/upload/head/abc.jpg" gives "abc.jpg". Empty,
     * null or the literal "null" gives null, and the contact is skipped.
     */
    private String getImageName(String imageUrl) {
        String imageName = null;
        if (!"".equals(imageUrl) && imageUrl != null && !"null".equals(imageUrl)) {
            int start = imageUrl.lastIndexOf("/");
            imageName = imageUrl.substring(start + 1);
        }
        return imageName;
    }
}
