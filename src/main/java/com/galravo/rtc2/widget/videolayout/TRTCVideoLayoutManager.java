/*
 * Manages three video slots inside a LinearLayout and maps user video streams onto them.
 * setMaxUserNum must run first: it builds the slot list that every other public method walks, and
 * it posts makeLayout, which adds the slot views and their click handlers. allocCloudVideoView
 * hands out a free slot's video view, findCloudViewView finds it again by user and stream type,
 * and recyclerCloudViewView frees it and may reorder the slots through reMakeLayout. The update
 * and show methods change overlays (loading, network quality, reloading, role text) only on
 * visible slots held by the given user. Role text is built from the info stored through
 * setRoleInfo.
 */
package com.galravo.rtc2.widget.videolayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galravo.base.log.CLog;
import com.galravo.rtc2.IUserSelectedListener;
import com.galravo.rtc2.entity.RoleInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频流播放布局管理器
 */
public class TRTCVideoLayoutManager extends LinearLayout {

    /**
     * Number of slots actually built and laid out; the num passed to setMaxUserNum does not change
     * it, but it decides whether the third slot shows the logo and whether reMakeLayout reorders
     * the slots.
     */
    private static final int MAX_USER_NUM = 3;

    /**
     * One entry per slot, in on-screen order; it is null until setMaxUserNum builds it, so every
     * public method that walks it needs that call first.
     */
    private ArrayList<TRTCLayoutEntity> mLayoutEntityList;
    /**
     * Created once, on the first makeLayout, and reused for the slots of any later setMaxUserNum.
     */
    private ArrayList<LayoutParams> mParamList;
    private String mSelfUserId;
    private IUserSelectedListener mUserSelectedListener;
    /**
     * Session size from setMaxUserNum; reMakeLayout reorders slots only when it is 3.
     */
    private int maxUserNum;

    /**
     * Entries stay when slots change, so info stored before a user gets a slot is used by a later
     * updateRoleInfo call.
     */
    private Map<String, RoleInfo> roleInfoMap = new HashMap<>();//用户角色信息key=用户id

    public TRTCVideoLayoutManager(Context context) {
        super(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds all three slots even when num is smaller; with num below 3 the third slot shows the
     * logo instead of waiting for a participant. The list and its views replace any earlier ones.
     */
    public void setMaxUserNum(int num, String religion) {
        maxUserNum = num;

        // 生成最大布局数量的视频布局
        mLayoutEntityList = new ArrayList<>();
        for (int i = 0; i < MAX_USER_NUM; i++) {
            TRTCVideoLayout layout = new TRTCVideoLayout(getContext());
            layout.setBackgroundColor(Color.BLACK);
            layout.setMoveable(false);
            // Each new slot starts with its loading overlay; updateLoading or updateVideoStatus
            // dismisses it later.
            layout.showLoading();
            if (num < 3 && i == 2) {
                layout.showLogo(religion);
            }
            layout.setId(View.generateViewId());
            TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.layout = layout;
            entity.index = i;
            mLayoutEntityList.add(entity);
        }

        // Posted, so the views are added later from the view's message queue; the entity list
        // already exists, so allocCloudVideoView can hand out views before they are attached.
        post(this::makeLayout);
    }

    public void setRoleInfo(String userId, RoleInfo roleInfo) {
        // Stores the entry first so that updateRoleInfo finds it; if the user has no visible slot
        // yet, nothing is drawn but the entry is kept.
        roleInfoMap.put(userId, roleInfo);
        updateRoleInfo(userId, true);
    }

    // 刷新布局
    private void makeLayout() {
        if (mParamList == null) {
            mParamList = initParamList();
        }
        // The slots of an earlier setMaxUserNum are taken off; only the current list is shown.
        removeAllViews();

        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            // Both lists hold MAX_USER_NUM entries, so slot i always has a matching params object.
            LayoutParams params = mParamList.get(i);
            entity.layout.setLayoutParams(params);
            entity.layout.setMoveable(false);
            // The slot is looked up by view at click time, so the callback reports whoever holds
            // the slot then, and it goes to the listener set at that moment.
            entity.layout.setOnClickListener(v -> {
                // 点击用户，触发回调
                for (TRTCLayoutEntity e : mLayoutEntityList) {
                    if (e.layout == v) {
                        if (mUserSelectedListener != null) {
                            mUserSelectedListener.onUserSelected(e.userId);
                        }
                    }
                }
            });
            addView(entity.layout);
        }
    }

    /**
     * When the middle slot (index 1) is freed in a three-user session, swaps the middle and bottom
     * entries so the occupied third slot moves up. Example: A, B and C fill slots 0–2; B leaves,
     * the list becomes A, free, C, and then A, C, free. Any other index or session size leaves the
     * order unchanged.
     */
    private void reMakeLayout(int index) {

        CLog.e("第二个框退出，重新排序");

        if (index == 1 && maxUserNum == 3) { //邀请的尺寸为3时，才需要移动
            TRTCLayoutEntity layoutEntity2 = mLayoutEntityList.get(1);
            ViewGroup.LayoutParams params1 = layoutEntity2.layout.getLayoutParams();//获以要调整的TX1的顺序参数

            TRTCLayoutEntity layoutEntity3 = mLayoutEntityList.get(2);
            ViewGroup.LayoutParams params2 = layoutEntity3.layout.getLayoutParams();

            // All three params carry the same values, so swapping them alone moves nothing on
            // screen; the list swap and the reorder below do that.
            layoutEntity2.layout.setLayoutParams(params2);
            layoutEntity2.index = 2;

            layoutEntity3.layout.setLayoutParams(params1);
            layoutEntity3.index = 1;

            mLayoutEntityList.set(2, layoutEntity2);
            mLayoutEntityList.set(1, layoutEntity3);


            // 将视图跳至最上层
            for (int i=0;i<mLayoutEntityList.size();i++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                bringChildToFront(entity.layout);
            }

        }

    }

    private ArrayList<LayoutParams> initParamList() {
        ArrayList<LayoutParams> list = new ArrayList<>();
        for (int i = 0; i < MAX_USER_NUM; i++) {
            // Zero height with weight 1 sizes each slot by weight, giving each slot an equal
            // share.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1;
            list.add(params);
        }

        return list;
    }

    /**
     * Takes the first free slot in list order, so after a reMakeLayout swap a newcomer fills the
     * bottom position. Returns null for a null id or when all three slots are held.
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (userId == null) {
            return null;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals("")) {
                // 刚开始直接就更新好了
                entity.userId = userId;
                entity.streamType = streamType;
                // Made visible here because the update methods skip slots that are not visible.
                entity.layout.setVisibility(VISIBLE);
                return entity.layout.getVideoView();
            }
        }

        return null;
    }

    /**
     * Both the id and the stream type must match, so a user who holds two slots with different
     * stream types gets the one asked for.
     */
    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        if (userId == null) {
            return null;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.streamType == streamType && entity.userId.equals(userId)) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /**
     * Frees only the first slot that matches both the id and the stream type. It restores the
     * loading overlay and the default id and type, then lets reMakeLayout move a freed middle slot
     * to the bottom; the slot's visibility stays as it was.
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        if (userId == null) {
            return;
        }

        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            if (entity.streamType == streamType && userId.equals(entity.userId)) {
                entity.layout.setBackgroundColor(Color.BLACK);
                entity.layout.showLoading();
                entity.userId = "";
                entity.streamType = -1;
                // i is the slot's list position before any swap, and reMakeLayout compares it
                // against 1.
                reMakeLayout(i);
                break;
            }
        }
    }

    private TRTCLayoutEntity findEntity(String userId) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId)) {
                return entity;
            }
        }
        return null;
    }

    private TRTCLayoutEntity findEntity(TRTCVideoLayout layout) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout == layout) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 更新加载状态
     */
    public void updateLoading(String userId, boolean isEnable) {
        if (userId == null) {
            return;
        }

        // Every visible slot held by the user is updated, whatever its stream type.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                // Here true shows the loading overlay, the reverse of updateVideoStatus, where
                // true hides it.
                if (isEnable) {
                    entity.layout.showLoading();
                } else {
                    entity.layout.dismissLoading();
                }
            }
        }
    }

    /**
     * 更新网络质量
     *
     * @param userId  用户id
     * @param quality 质量
     */
    public void updateNetworkQuality(String userId, int quality) {
        if (userId == null) {
            return;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.updateNetworkQuality(quality);
            }
        }
    }

    /**
     * This method has no null check; the comparison runs on the slot's own id, so a null userId
     * matches no slot.
     */
    public void showReLoading(String userId, String netTips) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && entity.userId.equals(userId)) {
                entity.layout.showReloading(netTips);
            }
        }
    }

    public void dismissReLoading(String userId) {
        if (userId == null) {
            return;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                entity.layout.dismissReloading();
            }
        }
    }

    /**
     * 更新主路画面的视频状态
     */
    public void updateVideoStatus(String userId, boolean isEnable) {
        if (userId == null) {
            return;
        }

        // Stops at the user's first visible slot with stream type 0 and passes over slots of other
        // types; isEnable true hides the loading overlay.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                if (entity.streamType == 0) {
                    userId.equals(mSelfUserId);
                    if (isEnable) {
                        entity.layout.dismissLoading();
                    } else {
                        entity.layout.showLoading();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 更新角色信息
     *
     * @param isShow 是否显示
     */
    public void updateRoleInfo(String userId, boolean isShow) {
        if (userId == null) {
            return;
        }

        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() == VISIBLE && userId.equals(entity.userId)) {
                // The text comes from roleInfoMap; with no stored entry the role overlay is hidden
                // even when isShow is true.
                RoleInfo roleInfo = roleInfoMap.get(entity.userId);
                if (isShow) {
                    if (roleInfo != null) {
                        String address = roleInfo.getAddress();
                        String shownAddress = "";
                        // Only a dash-separated address is reshaped; otherwise shownAddress stays
                        // empty and the raw address is shown.
                        if (address.contains("-")) {
                            String city = "";
                            String province = "";
                            String zone = "";
                            String[] adr = address.split("-");
                            // Three parts give province, city and zone; two give province and city
                            // with an empty zone; any other count leaves all three empty.
                            if (adr.length == 3) {
                                province = adr[0];
                                city = adr[1];
                                zone = adr[2];
                            } else if (adr.length == 2) {
                                province = adr[0];
                                city = adr[1];
                            }

                            boolean isMunicipality;
                            // For a province part naming one of these four cities, the shortened
                            // forms drop one level: province instead of province-city, and
                            // province-city instead of all three parts.
                            isMunicipality = province.contains("北京")
                                    || province.contains("上海")
                                    || province.contains("天津")
                                    || province.contains("重庆");

                            // Example with address P-C-Z and a non-municipality P: watermark 4
                            // gives P, 3 gives P-C and 1 gives P-C-Z. Any other watermark leaves
                            // the result empty, so the raw address is used.
                            if (roleInfo.getLocationWatermark() == 4) {
                                shownAddress = province;
                            } else if (roleInfo.getLocationWatermark() == 3) {
                                //只省市
                                if (isMunicipality) {
                                    shownAddress = province;
                                } else {
                                    shownAddress = province + "-" + city;
                                }
                            } else if (roleInfo.getLocationWatermark() == 1) {
                                //详细地址
                                if (isMunicipality) {
                                    shownAddress = province + "-" + city;
                                } else {
                                    shownAddress = province + "-" + city + "-" + zone;
                                }
                            }
                        }

                        // 未能拆分出地址时使用原始地址
                        if (!shownAddress.equals("")) {
                            address = shownAddress;
                        }

                        // With role type name T, role name N and shown address A this yields "T-N
                        // A"; when isNeed2Locate is false the address is left out, leaving "T-N "
                        // with a trailing space.
                        String text = String.format("%s-%s %s", roleInfo.getRoleTypeName(), roleInfo.getRoleName(), roleInfo.isNeed2Locate() ? address : "");
                        entity.layout.showRoleInfo(text);
                    } else {
                        entity.layout.dismissRoleInfo();
                    }
                } else {
                    entity.layout.dismissRoleInfo();
                }
            }
        }
    }

    /**
     * 设置当前用户 Id
     */
    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    /**
     * 设置用户点击回调
     */
    public void setUserSelectedListener(IUserSelectedListener listener) {
        // The listener is read at each click, so it can be set or replaced before or after
        // makeLayout runs.
        mUserSelectedListener = listener;
    }

    /**
     * Per-slot record; the default userId and streamType mark a free slot, which
     * allocCloudVideoView looks for and recyclerCloudViewView restores.
     */
    private static class TRTCLayoutEntity {
        public TRTCVideoLayout layout;  // 视频渲染View
        public int index = -1;          // 布局的序号
        public String userId = "";      // 用户Id
        public int streamType = -1;     // 视频流类型
    }
}
