/*
 * Turns a config reply into a key-to-bean map. onJsonParsed runs on the parsed reply and fills
 * configs, which stays empty when the code is not OK or result is not an array.
 */
package com.galravo.insurance.config.result;

import com.galravo.base.db.entity.GlobalConfigBean;
import com.galravo.base.util.GsonUtils;
import com.galravo.module_base.result.BaseResult;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局配置结果：result 为配置项数组，按 configKey 存入 map
 */
public class ConfigResult extends BaseResult {
    private final Map<String, GlobalConfigBean> configs = new HashMap<>();

    @Override
    protected void onJsonParsed() {
        if (code != RESULT_OK) {
            return;
        }
        JSONArray array = json.optJSONArray(RESULT_STR);
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Each element is parsed on its own. Entries without a configKey are dropped, and a
            // repeated key keeps the later entry.
            GlobalConfigBean bean = GsonUtils.getInstance().fromJson(array.optString(i), GlobalConfigBean.class);
            if (bean != null && bean.getConfigKey() != null) {
                configs.put(bean.getConfigKey(), bean);
            }
        }
    }

    public Map<String, GlobalConfigBean> getConfigs() {
        return configs;
    }
}
