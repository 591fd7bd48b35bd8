/*
 * Wraps DBHelper for three kinds of local records: the logged-in user, scene configs and scene
 * forms, the last two looked up by their scene string. Users are decrypted on read here, but
 * writers must encrypt before calling updateUserInfo.
 */
package com.galravo.module_login.helper;

import com.galravo.base.db.DBHelper;
import com.galravo.base.db.entity.ConfigBean;
import com.galravo.base.db.entity.FormBean;
import com.galravo.base.db.entity.User;

import java.util.List;

/**
 * 本地数据：登录用户（加密保存）、场景配置、场景表单
 */
public class DataHelper {

    private static class SingleHolder {
        private static final DataHelper INSTANCE = new DataHelper();
    }

    public static DataHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private DataHelper() {
    }

    /**
     * 最近登录的用户（已解密），没有时返回null
     */
    public User getUserInfo() {
        List<User> users = DBHelper.getInstance().queryAll(User.class);
        if (users == null || users.isEmpty()) {
            return null;
        }
        // Takes the last row queryAll returns and decrypts it; any field that fails to decrypt
        // comes back null.
        return UserEncryptionHelper.decryptUserInfo(users.get(users.size() - 1));
    }

    /**
     * 保存用户，传入的用户应已加密
     */
    public void updateUserInfo(User user) {
        DBHelper.getInstance().insertOrReplace(user);
    }

    public void saveScenseConfig(ConfigBean configBean) {
        DBHelper.getInstance().insertOrReplace(configBean);
    }

    public ConfigBean getConfigByScense(String scense) {
        return DBHelper.getInstance().queryByKey(ConfigBean.class, scense);
    }

    public void saveScenseForm(String scense, FormBean formBean) {
        // Stamps the scene onto the passed bean, changing the caller's object, so getFormByScense
        // can find it by the same key.
        formBean.setScense(scense);
        DBHelper.getInstance().insertOrReplace(formBean);
    }

    public FormBean getFormByScense(String scense) {
        return DBHelper.getInstance().queryByKey(FormBean.class, scense);
    }
}
