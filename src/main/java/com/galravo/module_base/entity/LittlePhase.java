/*
 * Holds the data of one small step in a multi-step flow and converts it to and from org.json
 * objects. childPhase2JsonObject reads an instance through its getters and writes each value under
 * one of the private key constants. json2ChildPhase does the reverse: it parses a JSON string and
 * fills a new instance through the fluent setters, each of which returns the same object so the
 * calls chain. Several fields are touched by neither converter and change only through their
 * setters: the sequence, status, execution count, merge position, local OCR flag, last-one flag
 * and the three path and URL lists. The two nested enums name the integer step-type and card-type
 * codes that the int fields store, and small helpers turn those codes into navigation steps,
 * display labels and yes/no checks.
 */
package com.galravo.module_base.entity;

import android.text.TextUtils;

import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so Java serialization carries every field, because none is transient;
 * this includes the image list and the three path lists. The JSON converters below are a separate
 * path that covers fewer fields.
 */
public class LittlePhase implements Serializable {

    //正面 是成功 反面 失败
    public static final int LITTLE_PHASE_ID_PHOTO_CODE_NEGATIVE = 1;// 失败
    public static final int LITTLE_PHASE_ID_PHOTO_CODE_POSITIVE = 2;// 成功

    /**
     * Codes for littlePhaseResultCode. 0 means not yet done, 1 and 2 are the two outcomes of the
     * model check, and 3 marks a manual decision, as the trailing note says. A step parsed from
     * JSON without this key ends up at 0, the undone state, because optInt falls back to 0.
     */
    public static final int LITTLE_PHASE_RESULT_CODE_UNDO = 0;
    public static final int LITTLE_PHASE_RESULT_CODE_POSITIVE = 1;
    public static final int LITTLE_PHASE_RESULT_CODE_NEGATIVE = 2;
    public static final int LITTLE_PHASE_RESULT_CODE_ARTIFICIAL = 3;// 1/2大模型 3人工

    /**
     * A card-type code for identity documents outside the kinds listed on the other card-type
     * keys. It is a plain int, with no enum counterpart in this class.
     */
    public static final int LITTLE_PHASE_CARD_TYPE_CODE_OTHER = 3;// 其他类型的身份证

    /**
     * Public, unlike the other keys, so code outside this class can read or write the same
     * signOcrType entry. Both converters use it for the signOcrType field. A missing key parses as
     * 0, which the note maps to the domestic case.
     */
    public static final String SIGN_OCR_TYPE_STR = "signOcrType";// 0或不填:国内签名 1：境外签名
    /**
     * Both productCode and h5Url travel through JSON as strings. Only the h5Url setter turns null
     * into "", so productCode can still be null on an instance built in code and not parsed.
     */
    private static final String PRODUCT_CODE = "productCode";//产品代码(进入h5必填 非h5不填)
    private static final String H5_URL = "h5Url";//h5地址（h5需填）
    /**
     * The key "name" holds the insured person's name in both converters. LITTLE_PHASE_CA_NAME_STR
     * below has the same string value, so the two constants address one and the same JSON entry.
     */
    private static final String LITTLE_PHASE_NAME_STR = "name";// 被保人名字
    private static final String LITTLE_PHASE_USER_AGE = "age";//被保人年龄
    private static final String USER_ROLE_STR = "userRole";// 显示角色 1:销售人员 2:投保人 3:被保人 4:监护人
    private static final String ID_CARD_STR = "idCard";// 被保人身份证
    private static final String ID_CARD_TYPE_STR = "idCardType";// 身份证类型 1：居民身份证 2：居民户口簿 3：港澳居民来往内地通行证 4：港澳台居民居住证 5：港澳居民身份证 6：台湾居民身份证
    private static final String OFFLINE_ID_NUM_STR = "offlineIdNum";// 线下签名类型为3时被保人证件号必填
    private static final String OFFLINE_NAME_STR = "offlineName";// 线下签名类型为3时被保人姓名必填
    /**
     * The matching field is a String. getOfflineIdType reports "1" when that string is empty, so a
     * missing key in parsed JSON reads back as "1" rather than as one of the four-digit codes
     * listed here.
     */
    private static final String OFFLINE_ID_TYPE_STR = "offlineIdType";// 证件类型编码，1111表示居民身份证，2100表示户口本 ，3122表示港澳居民来往内地通行证(学生证)，
//            3121表示港澳居民来往内地通行证(回乡证) ，8100表示护照，8300用于港澳居留证，港澳居民身份证
    // ，港澳台居民身份证，其他，1113表示台湾居民来往大陆通行证(台胞证)，7700表示外国人永久居留身份证
    private static final String REMOTE_ID_NUM_STR = "remoteIdNum";// 远程签名类型为3时被保人证件号必填
    private static final String REMOTE_NAME_STR = "remoteName";// 远程签名类型为3时被保人姓名必填
    private static final String LITTLE_PHASE_APPLICANT_NAME = "applicantName";// 投保人名称
    /**
     * The JSON key is spelled "ipno", while the field is ipNo. Both converters use this constant,
     * so the key's spelling can change here without touching anything else.
     */
    private static final String LITTLE_PHASE_IP_NO_STR = "ipno";// cap
    private static final String REMOTE_ID_TYPE_STR = "remoteIdType";// 远程签名类型为3时被保人证件类型必填
    /**
     * The offline and remote signature settings below are plain ints in both converters, so a
     * missing key reads as 0. For the signature object, 0 is one of the listed codes. For method,
     * verification and type, 0 matches none of the codes given on their keys.
     */
    private static final String OFFLINE_SIGNATURE_METHOD_STR = "offlineSignatureMethod";// 线下确认单签名方式 1:手写 2:人脸 3：触摸屏 4：密码 5：指纹
    private static final String OFFLINE_VERIFICATION_METHOD_STR = "offlineVerificationMethod";// 1：无需校验 2：代理人验证 3：ca证书 4: OCR
    private static final String OFFLINE_SIGNATURE_OBJECT_STR = "offlineSignatureObject";// 线下确认单签名对象，0：服务内验证主体 1：投保人 2：被保人 3：见证人 4：申请人 5：监护人
    private static final String OFFLINE_SIGNATURE_PROMPT_STR = "offlineSignaturePrompt";// 线下确认单签名提示(文字)
    private static final String OFFLINE_SIGNATURE_RISK_PROMPT_STR = "offlineSignatureRiskPrompt";// 线下确认单签名提示(风险)
    private static final String OFFLINE_SIGNATURE_TYPE_STR = "offlineSignatureType";// 线下确认单签名类型 1:前台电子签 2:后台电子签 3：影像 4:无需验证
    /**
     * 0 means the step skips the merged confirmation page. Any value from 1 upward names a group,
     * so two steps holding 2 belong to one group, and a step holding 3 belongs to another.
     */
    private static final String OFFLINE_SIGNATURE_CONFIRM_MERGE_TYPE_STR = "offlineSignatureConfirmMergeType";// 线下确认单：是否进入合并的确认授权页面(授权仅有)(0:不需要直接合并签名 1-：需要合并 不同的数字代表不同组)
    private static final String OFFLINE_SIGNATURE_CONFIRM_OBJECT_STR = "offlineSignatureConfirmObject";// 线下确认单条：授权主体确认对象(授权仅有) 1:被保人 2:投保人
    private static final String OFFLINE_SIGNATURE_CONFIRM_TYPE_STR = "offlineSignatureConfirmType";// 线下确认单条：授权类型（授权仅有） 1:停止服务 2:不停止服务
    private static final String REMOTE_SIGNATURE_METHOD_STR = "remoteSignatureMethod";// 远程确认单签名方式 1:手写 2:人脸 3：触摸屏 4：密码 5：指纹
    private static final String REMOTE_VERIFICATION_METHOD_STR = "remoteVerificationMethod";// 1：无需校验2：代理人验证 3：ca证书 4: OCR
    private static final String REMOTE_SIGNATURE_OBJECT_STR = "remoteSignatureObject";// 远程确认单签名对象，0：服务内验证主体 1：投保人 2：被保人 3：见证人 4：申请人 5：监护人
    private static final String REMOTE_SIGNATURE_PROMPT_STR = "remoteSignaturePrompt";// 远程确认单签名提示(文字)
    private static final String REMOTE_SIGNATURE_RISK_PROMPT_STR = "remoteSignatureRiskPrompt";// 远程确认单签名提示(风险)
    private static final String REMOTE_SIGNATURE_TYPE_STR = "remoteSignatureType";// 远程确认单签名类型1:前台电子签 2:后台电子签 3：影像 4:无需验证
    private static final String REMOTE_SIGNATURE_CONFIRM_MERGE_TYPE_STR = "remoteSignatureConfirmMergeType";// 远程确认单：是否进入合并的确认授权页面(授权仅有) 0:不需要直接合并签名 1-：需要合并 不同的数字代表不同组
    private static final String REMOTE_SIGNATURE_CONFIRM_OBJECT_STR = "remoteSignatureConfirmObject";// 远程确认单：授权主体确认对象(授权仅有) 1:被保人 2:投保人
    private static final String REMOTE_SIGNATURE_CONFIRM_TYPE_STR = "remoteSignatureConfirmType";// 远程确认单条：授权类型（授权仅有） 1:停止服务 2:不停止服务
    /**
     * These CA-prefixed keys have the same string values as ID_CARD_STR, the "name" key and the
     * remote signature keys. JSON written with either set therefore lands under the same entries.
     */
    private static final String LITTLE_PHASE_CA_NAME_STR = "name";
    private static final String LITTLE_PHASE_CA_ID_NUM_STR = "idCard";
    private static final String LITTLE_PHASE_CA_SIGNATURE_WAY_STR = "remoteSignatureMethod";
    private static final String LITTLE_PHASE_CA_SIGNATURE_PROMPT_STR = "remoteSignaturePrompt";
    private static final String LITTLE_PHASE_CA_SIGNATURE_TYPE_STR = "remoteSignatureType";
    private static final String LITTLE_PHASE_CA_SIGNATURE_RISK_PROMPT_STR = "remoteSignatureRiskPrompt";
    private static final String LITTLE_PHASE_CA_SIGNATURE_TARGET_STR = "remoteSignatureObject";
    /**
     * Written and read exactly as stored. The index used to move between steps is
     * littlePhaseSequence, which neither converter touches.
     */
    private static final String LITTLE_PHASE_NUM_STR = "littlePhaseNum";// 小阶段索引
    /**
     * These codes match PHASE_TYPE below. The field stores the raw int, and checks such as
     * isIdCartFrontBackPop compare it with PHASE_TYPE.getValue().
     */
    private static final String LITTLE_PHASE_TYPE_STR = "littlePhaseType";// 小阶段类型 1：问答 2：状态 3：资料展示 4：证件展示 5：普通语音 6:识别 7：诵读 8：签名 9：签名展示 11：监护人认证
    private static final String LITTLE_PHASE_FILE_TYPE_STR = "littlePhaseFileType";// 资料展示类型 1：问卷 2:文件列表(收费单 病历) 3：确认签名单
    /**
     * Codes 6 and 7 here are the POP_ID_CARD_FRONT and POP_ID_CARD_BACK values of ID_TYPE, which
     * isIdCartFrontBackPop looks for.
     */
    private static final String LITTLE_PHASE_ID_CARD_TYPE_STR = "littlePhaseIdCardType";// 证件类型 1:身份证正面照 2:身份证反面照 3:驾驶证正面照 4:驾驶证反面照 5:行驶证 6: 弹屏身份证正面 7：弹屏身份证反面
    private static final String LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR = "littlePhaseIdCardOcrSwitch";//是否需要进行OCR识别 0 不需要OCR识别 1 需要OCR识别
    private static final String LITTLE_PHASE_TITLE_STR = "littlePhaseTitle";// 阶段内标题
    private static final String LITTLE_PHASE_TTS_CONTENT_STR = "littlePhaseTtsContent";// 流程（音频）
    private static final String PDF_FILE_NAME_STR = "pdfFileName";// 合成pdf地址
    private static final String QR_CODE_SIGNATURE_URL = "qrCodeSignatureUrl";// 监护人认证远程签名
    private static final String SALES_LICENSE_URL = "salesLicenseUrl";// 销售从业证图片
    /**
     * The key is "salesCertUrl", while the accessors are named getIdCardFrontBackUrl and
     * setIdCardFrontBackUrl. All of them read and write the salesCertUrl field.
     */
    private static final String ID_CARD_FRONT_BACK_URL = "salesCertUrl";// 销售身份证图片
    /**
     * Kept and sent as an int through setPassedByMachine and isPassedByMachine, not as a boolean,
     * so the JSON carries a number under this key.
     */
    private static final String PASSED_BY_MACHINE_STR = "passedByMachine";// 展示节点是否是机器判断通过
    private static final String OSBP_ID_STR = "osbpId";// 上传文件生成的 osBp包名
    private static final String OSLP_ID_STR = "oslpId";// 上传文件生成的 oslp包名
    private static final String LITTLE_PHASE_ANSWER_STR = "littlePhaseAnswer";//MP3播放结果
   
    /**
     * All four TTS and photo times are int fields, so each value must fit in 32 bits. A step
     * parsed without one of these keys gets 0 for it.
     */
    private static final String LITTLE_PHASE_TTS_BEGIN_TIME_STR = "littlePhaseTtsBeginTime"; // TTS开始播放时间 (单位ms)
    private static final String LITTLE_PHASE_TTS_END_TIME_STR = "littlePhaseTtsEndTime"; //TTS播放完毕结束时间
    private static final String LITTLE_PHASE_PHOTO_SAVE_TIME_STR = "littlePhasePhotoSaveTime"; //拍照结束并保存本地的时间
    private static final String LITTLE_PHASE_TTS_FINISH_TIME_STR = "littlePhaseTTsFinishTime"; //TTS合成最后完成的时间

    /**
     * Only the value 1 makes isFileShow return true. 0 and every other number count as no pop-up.
     */
    private static final String FILE_SHOW_STR = "filePopup";//是否进行弹屏操作  0 不弹屏 1 弹屏
    private static final String LITTLE_PHASE_APPLICANT_CARD_NUMBER = "applicantIdCard";//投保人身份证
    private static final String LITTLE_PHASE_APPLICANT_CARD_TYPE = "applicantIdCardType";//投保人证件类型
    private static final String OFF_LINE_ORIGINAL_FILE_NAME_STR = "offlineOriginalFileName";//线下资料（文件）原始名称
    private static final String REMOTE_ORIGINAL_FILE_NAME_STR = "remoteOriginalFileName";// 远程资料（文件）原始名称
    private static final String OFF_LINE_FILE_NAME_STR = "offlineFileName";//线下资料（文件）名称（上传后名称）
    private static final String REMOTE_FILE_NAME_STR = "remoteFileName";// 远程资料（文件）名称（上传后名称）

    /**
     * json2ChildPhase looks for the imageVOS array inside an object stored under this key, not at
     * the top level of the step object.
     */
    private static final String LITTLE_PHASE_FILE_INFO_STR = "littlePhaseFileInfo";
    private static final String LITTLE_PHASE_FILE_INFO_RESOLUTION_STR = "resolution";
    private static final String LITTLE_PHASE_FILE_INFO_TITLE_STR = "title";
    private static final String LITTLE_PHASE_FILE_INFO_TOTAL_STR = "total";
    private static final String LITTLE_PHASE_FILE_INFO_URL_STR = "url";
    private static final String LITTLE_PHASE_IMAGE_VOS = "imageVOS";
    private static final String REMOTE_LITTLE_PHASE_FILE_INFO_STR = "remoteLittlePhaseFileInfo";
    private static final String LITTLE_PHASE_RESULT_MSG_STR = "littlePhaseResultMsg";// MP3识别结果msg
    private static final String LITTLE_PHASE_BEGIN_TIME_STR = "littlePhaseBeginTime";// 小阶段起始时间
    private static final String LITTLE_PHASE_END_TIME_STR = "littlePhaseEndTime";//小阶段结束时间
    private static final String LITTLE_PHASE_RESULT_CODE_STR = "littlePhaseResultCode";// MP3相似结果code
    private static final String LITTLE_PHASE_PHOTO_RESULT_CODE_STR = "littlePhasePhotoResultCode";// 拍照结果code
    private static final String LITTLE_PHASE_MP3_NAME_STR = "littlePhaseMp3Name";// MP3文件名
    /**
     * The list is held as one comma-joined string, both in memory and in JSON.
     * addLittlePhaseImageNameToArray builds it one name at a time.
     */
    private static final String LITTLE_PHASE_IMAGE_NAME_ARRAY_STR = "littlePhaseImageNameArray";  // 本地图片名称列表
    private static final String LITTLE_PHASE_RECOGNIZE_FAILURE_IMAGE_NAME_ARRAY_STR = "recognizeFailureImageNameArray"; //识别失败时本地图片名称列表
    private static final String LITTLE_PHASE_AI_RECOGNIZE_SUCCESS_TIME = "aiRecognizeSuccessTime"; // 大模型识别成功的次数
    private String littlePhaseResultMsg;// MP3识别结果msg
    private int littlePhaseBeginTime;// 小阶段起始时间
    private int littlePhaseEndTime;// 小阶段结束时间
    private int littlePhaseResultCode;// MP3相似结果code
    private int littlePhasePhotoResultCode;// 拍照结果code
    /**
     * This is the index that getNextPhaseSequence and getPreviousPhaseSequence step from, and it
     * is separate from littlePhaseNum. Neither converter carries it, so a parsed step has 0 until
     * setLittlePhaseSequence is called.
     */
    private int littlePhaseSequence;// 小阶段顺序
    /**
     * -1 means no flag has been set; it is not one of the listed codes. The flag is never read
     * from JSON, so a parsed instance always starts at -1.
     */
    private int localOcrFlag = -1;//0:被保人 1：投被保人一致 3：展示证件是否上传
    private String littlePhaseMp3Name;// MP3文件名
    /**
     * Created up front so that appends never meet null. resetLittlePhaseImageNameArray swaps in a
     * new buffer rather than clearing this one.
     */
    private StringBuffer littlePhaseImageNameArray = new StringBuffer();// 图片名称列表
    private String recognizeFailureImageNameArray;//识别失败时本地图片名称列表
    private int aiRecognizeSuccessTime;// 大模型识别成功的次数
    /**
     * Kept only in memory. Neither converter reads or writes it, so a step rebuilt from JSON
     * starts at 0, the not-played state.
     */
    private int littlePhaseStatus;// MP3播放状态 0：未播放未完成 1：播放完成2：播放中
    private String littlePhaseAnswer;

    private int littlePhaseTtsBeginTime; // TTS开始播放时间 (单位ms)
    private int littlePhaseTtsEndTime; //TTS播放完毕结束时间
    private int littlePhaseTTsFinishTime; // TTS合成最后完成的时间
    private int littlePhasePhotoSaveTime; // 拍照结束并保存本地的时间

    private String oslpId;                   //上传文件生成的 oslp包名
    private int littlePhaseNum;//阶段索引 不参与于逻辑判断
    private int littlePhaseType;//阶段类型 见PHASE_TYPE
    private int littlePhaseFileType;//资料展示类型 1：问卷 2:文件列表(收费单 病历) 3：确认签名单 8：远程签名 9：弹屏签名
    private int littlePhaseIdCardType;//证件类型
    private int littlePhaseIdCardOcrSwitch;//是否需要OCR识别 0：不需要OCR识别 1：需要OCR识别
    private String littlePhaseTitle;// 阶段内标题
    private String littlePhaseTtsContent;// 小阶段文案内容
    private int idCardType;//ID_CARD_TYPE_STR 身份证类型 1：居民身份证 2：居民户口簿 3：港澳居民来往内地通行证 4：港澳台居民居住证 5：港澳居民身份证 6：台湾居民身份证
    private String remoteIdNum;
    private String remoteIdType;
    private String remoteName;
    private String offlineIdNum;
    private String offlineIdType;
    private String offlineName;
    private String remoteOriginalFileName;
    private String remoteFileName;
    private String offlineOriginalFileName;
    private String offlineFileName;
    private String applicantName;//LITTLE_PHASE_APPLICANT_NAME 投保人名字
    private int applicantIdCardType;//LITTLE_PHASE_APPLICANT_CARD_TYPE 投保人证件类型
    private String applicantIdCard;//LITTLE_PHASE_APPLICANT_CARD_NUMBER 投保人证件号
    private String idCardNum;//被保人纸质化身份证
    private int fileShow;//是否需要弹屏操作 0 不弹屏 1 弹屏
    private int passedByMachine;//展示节点是否是机器判断通过
    private String osbpId;                   //上传文件生成的 osBp包名
    private int identityNum;//被保人身份证类型
    private int age;//被保人年龄
    private List<SignConfirmPictureUrlData> imageVOS;//线下图片列表
    /**
     * Drives getNextPhaseSequence. It is false by default and not carried in JSON, so the caller
     * has to mark the final step with setLastOne(true).
     */
    private boolean isLastOne;
    private int offlineSignatureMethod;// 线下确认单签名方式 1:手写 2:人脸 3：触摸屏 4：密码 5：指纹
    private int offlineVerificationMethod;// 1：无需校验 2：代理人验证 3：ca证书 4：OCR
    private int offlineSignatureObject;// 线下确认单签名对象，0：不验证主体 1：投保人 2：被保人 3：见证人 4：申请人 5：监护人
    private String offlineSignaturePrompt;// 线下确认单签名提示(文字)
    private String offlineSignatureRiskPrompt;// 线下确认单签名提示(风险)
    private int offlineSignatureType;// 线下确认单签名类型 1:前台电子签 2:后台电子签 3：影像 4:无需验证
    private int remoteSignatureMethod;// 远程确认单签名方式 1:手写 2:人脸 3：触摸屏 4：密码 5：指纹
    private int remoteVerificationMethod;// 1：无需校验2：代理人验证 3：ca证书 4: OCR
    private int remoteSignatureObject;// 远程确认单签名对象，0：不验证主体 1：投保人 2：被保人 3：见证人 4：申请人 5：监护人
    private String remoteSignaturePrompt;// 远程确认单签名提示(文字)
    private String remoteSignatureRiskPrompt;// 远程确认单签名提示(风险)
    private int remoteSignatureType;// 远程确认单签名类型1:前台电子签 2:后台电子签 3：影像 4:无需验证
    private int offlineSignatureConfirmMergeType;// 线下确认单：是否进入合并的确认授权页面(授权仅有)(0:不需要直接合并签名 1-：需要合并 不同的数字代表不同组)
    private int remoteSignatureConfirmMergeType;// 远程确认单：是否进入合并的确认授权页面(授权仅有)(0:不需要直接合并签名 1-：需要合并 不同的数字代表不同组)
    private int remoteSignatureConfirmObject;// 远程确认单：授权主体确认对象(授权仅有)
    private int remoteSignatureConfirmType;// 远程确认单条：授权类型（授权仅有） 1:停止服务 2:不停止服务
    private int offlineSignatureConfirmObject;// 线下确认单：授权主体确认对象(授权仅有)
    private int offlineSignatureConfirmType;// 线下确认单条：授权类型（授权仅有） 1:停止服务 2:不停止服务
    /**
     * Starts at 0 and is not part of the JSON form. It changes only through setExecuteTimes.
     */
    private int executeTimes = 0;//当前小阶段执行次数
    private String pdfFileName;// 合成pdf地址
    private String pdfFileUrl;
    private String productCode;// 产品必填(H5服务有必填)
    private String salesLicenseUrl;//销售从业证图片
    private String salesCertUrl;//销售身份证图片
    private String qrCodeSignatureUrl;//二维码签名地址
    private String h5Url;//h5地址
    private int userRole;// 显示角色
    private String ipNo;// cap信息
    private String name;// 被保人名称
    /**
     * A missing signOcrType key parses as 0. That is the domestic case given on SIGN_OCR_TYPE_STR.
     */
    private int signOcrType;// 外包签名类型
    private String pdfBaseUrl;//背景图url
    /**
     * Read through the four is...MergedPhase checks, each of which tests one value, so a value
     * outside 0 to 3 makes all four return false. It is not carried in JSON, so a parsed step
     * starts as non-merged (0).
     */
    private int merged;// 这个小阶段是否是被合并的(0:没有,1:合并的第一个小阶段,2:合并的中间小阶段,3:合并的最后一个小阶段)

    //小阶段类型
    public enum PHASE_TYPE {
        ASK(1),
        STATE(2),
        FILE_SHOW(3),
        CARD_SHOW(4),
        COMMON(5),
        RECOGNIZE(6),
        READ(7),
        SIGN(8),
        SIGN_SHOW(9),
        QR_CODE_SIGNATURE(11),// 监护人认证
        ;
        private final int value;

        PHASE_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //证件类型
    public enum ID_TYPE {
        ID_CARD_FRONT(1),
        ID_CARD_BACK(2),
        LICENSE_FRONT(3),
        LICENSE_BACK(4),
        LICENSE_ELEC(5),
        POP_ID_CARD_FRONT(6),//销售弹屏
        POP_ID_CARD_BACK(7),//销售弹屏
        ;
        private final int value;

        ID_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * All fields start at their Java defaults except three: localOcrFlag starts at -1,
     * executeTimes at 0, and the image name buffer starts empty. json2ChildPhase builds every
     * parsed step from this constructor.
     */
    public LittlePhase() {
    }

    /**
     * Builds a flat JSONObject from the getters, one key per value. The id types are read through
     * getRemoteIdType and getOfflineIdType, so an empty type is written as "1". The argument must
     * not be null: the NullPointerException from getImageVOS is not a JSONException, so the catch
     * below does not take it.
     */
    public static JSONObject childPhase2JsonObject(LittlePhase littlePhase) {
        try {
            // Each image becomes an object with a single url entry. A null list gives an empty
            // array, and null elements are skipped, so the imageVOS key is always present. For
            // example, a list of A, null, B gives an array of two objects.
            JSONArray images = new JSONArray();
            List<SignConfirmPictureUrlData> imageVOS = littlePhase.getImageVOS();
            if (imageVOS != null) {
                for (SignConfirmPictureUrlData urlDatum : imageVOS) {
                    if (urlDatum != null) {
                        JSONObject imageObj = new JSONObject();
                        imageObj.put("url", urlDatum.getUrl());
                        images.put(imageObj);
                    }
                }
            }
            // JSONObject.put returns the same object, which allows this long chain. In org.json a
            // null value removes the key instead of storing JSON null. So string fields left null,
            // such as an unset title, are missing from the output, and json2ChildPhase later reads
            // them as "".
            return new JSONObject()
                        .put(LITTLE_PHASE_BEGIN_TIME_STR, littlePhase.getLittlePhaseBeginTime())
                        .put(LITTLE_PHASE_END_TIME_STR, littlePhase.getLittlePhaseEndTime())
                        .put(LITTLE_PHASE_RESULT_CODE_STR, littlePhase.getLittlePhaseResultCode())
                        .put(LITTLE_PHASE_PHOTO_RESULT_CODE_STR, littlePhase.getLittlePhasePhotoResultCode())
                        .put(LITTLE_PHASE_RESULT_MSG_STR, littlePhase.getLittlePhaseResultMsg())
                        .put(LITTLE_PHASE_NUM_STR, littlePhase.getLittlePhaseNum())
                        .put(LITTLE_PHASE_TYPE_STR, littlePhase.getLittlePhaseType())
                        .put(LITTLE_PHASE_IMAGE_VOS, images)
                        .put(LITTLE_PHASE_FILE_TYPE_STR, littlePhase.getLittlePhaseFileType())
                        .put(LITTLE_PHASE_ID_CARD_TYPE_STR, littlePhase.getLittlePhaseIdCardType())
                        .put(LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR, littlePhase.getLittlePhaseIdCardOcrSwitch())
                        .put(LITTLE_PHASE_TITLE_STR, littlePhase.getLittlePhaseTitle())
                        .put(LITTLE_PHASE_TTS_CONTENT_STR, littlePhase.getLittlePhaseTtsContent())
                        .put(OSBP_ID_STR, littlePhase.getOsbpId())
                        .put(OSLP_ID_STR, littlePhase.getOslpId())
                        .put(LITTLE_PHASE_MP3_NAME_STR, littlePhase.getLittlePhaseMp3Name())
                        .put(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR, littlePhase.getLittlePhaseImageNameArray())
                        .put(LITTLE_PHASE_RECOGNIZE_FAILURE_IMAGE_NAME_ARRAY_STR, littlePhase.getRecognizeFailureImageNameArray())
                        .put(LITTLE_PHASE_AI_RECOGNIZE_SUCCESS_TIME, littlePhase.getAiRecognizeSuccessTime())
                        .put(LITTLE_PHASE_ANSWER_STR, littlePhase.getLittlePhaseAnswer())
                        .put(LITTLE_PHASE_TTS_BEGIN_TIME_STR, littlePhase.getLittlePhaseTtsBeginTime())
                        .put(LITTLE_PHASE_TTS_END_TIME_STR, littlePhase.getLittlePhaseTtsEndTime())
                        .put(LITTLE_PHASE_PHOTO_SAVE_TIME_STR, littlePhase.getLittlePhasePhotoSaveTime())
                        .put(LITTLE_PHASE_TTS_FINISH_TIME_STR, littlePhase.getLittlePhaseTTsFinishTime())
                        .put(PASSED_BY_MACHINE_STR, littlePhase.isPassedByMachine())
                        .put(QR_CODE_SIGNATURE_URL, littlePhase.getQrCodeSignatureUrl())
                        .put(PDF_FILE_NAME_STR, littlePhase.getPdfFileName())
                        .put(PRODUCT_CODE, littlePhase.getProductCode())
                        .put(SALES_LICENSE_URL, littlePhase.getSalesLicenseUrl())
                        .put(ID_CARD_FRONT_BACK_URL, littlePhase.getIdCardFrontBackUrl())
                        .put(REMOTE_SIGNATURE_METHOD_STR, littlePhase.getRemoteSignatureMethod())
                        .put(OFFLINE_SIGNATURE_CONFIRM_TYPE_STR, littlePhase.getOfflineSignatureConfirmType())
                        .put(OFFLINE_SIGNATURE_CONFIRM_OBJECT_STR, littlePhase.getOfflineSignatureConfirmObject())
                        .put(REMOTE_SIGNATURE_CONFIRM_OBJECT_STR, littlePhase.getRemoteSignatureConfirmObject())
                        .put(REMOTE_SIGNATURE_CONFIRM_TYPE_STR, littlePhase.getRemoteSignatureConfirmType())
                        .put(OFFLINE_SIGNATURE_CONFIRM_MERGE_TYPE_STR, littlePhase.getOfflineSignatureConfirmMergeType())
                        .put(REMOTE_SIGNATURE_CONFIRM_MERGE_TYPE_STR, littlePhase.getRemoteSignatureConfirmMergeType())
                        .put(OFFLINE_SIGNATURE_METHOD_STR, littlePhase.getOfflineSignatureMethod())
                        .put(REMOTE_SIGNATURE_TYPE_STR, littlePhase.getRemoteSignatureType())
                        .put(OFFLINE_SIGNATURE_TYPE_STR, littlePhase.getOfflineSignatureType())
                        .put(REMOTE_SIGNATURE_PROMPT_STR, littlePhase.getRemoteSignaturePrompt())
                        .put(OFFLINE_SIGNATURE_PROMPT_STR, littlePhase.getOfflineSignaturePrompt())
                        .put(REMOTE_SIGNATURE_RISK_PROMPT_STR, littlePhase.getRemoteSignatureRiskPrompt())
                        .put(OFFLINE_SIGNATURE_RISK_PROMPT_STR, littlePhase.getOfflineSignatureRiskPrompt())
                        .put(REMOTE_SIGNATURE_OBJECT_STR, littlePhase.getRemoteSignatureObject())
                        .put(OFFLINE_SIGNATURE_OBJECT_STR, littlePhase.getOfflineSignatureObject())
                        .put(REMOTE_NAME_STR, littlePhase.getRemoteName())
                        .put(OFFLINE_NAME_STR, littlePhase.getOfflineName())
                        .put(REMOTE_ID_NUM_STR, littlePhase.getRemoteIdNum())
                        .put(OFFLINE_ID_NUM_STR, littlePhase.getOfflineIdNum())
                        .put(REMOTE_ID_TYPE_STR, littlePhase.getRemoteIdType())
                        .put(OFFLINE_ID_TYPE_STR, littlePhase.getOfflineIdType())
                        .put(REMOTE_VERIFICATION_METHOD_STR, littlePhase.getRemoteVerificationMethod())
                        .put(OFFLINE_VERIFICATION_METHOD_STR, littlePhase.getOfflineVerificationMethod())
                        .put(ID_CARD_STR, littlePhase.getIdCardNum())
                        .put(ID_CARD_TYPE_STR, littlePhase.getIdCardType())
                        .put(USER_ROLE_STR, littlePhase.getUserRole())
                        .put(LITTLE_PHASE_NAME_STR, littlePhase.getName())
                        .put(LITTLE_PHASE_USER_AGE, littlePhase.getAge())
                        .put(LITTLE_PHASE_IP_NO_STR, littlePhase.getIpNo())
                        .put(LITTLE_PHASE_APPLICANT_NAME, littlePhase.getApplicantName())
                        .put(LITTLE_PHASE_APPLICANT_CARD_TYPE, littlePhase.getApplicantIdCardType())
                        .put(LITTLE_PHASE_APPLICANT_CARD_NUMBER, littlePhase.getApplicantIdCard())
                        .put(FILE_SHOW_STR, littlePhase.getFileShow())
                        .put(REMOTE_FILE_NAME_STR, littlePhase.getRemoteFileName())
                        .put(OFF_LINE_FILE_NAME_STR, littlePhase.getOfflineFileName())
                        .put(REMOTE_ORIGINAL_FILE_NAME_STR, littlePhase.getRemoteOriginalFileName())
                        .put(OFF_LINE_ORIGINAL_FILE_NAME_STR, littlePhase.getOfflineOriginalFileName())
                        .put(H5_URL, littlePhase.getH5Url())
                        .put(SIGN_OCR_TYPE_STR, littlePhase.getSignOcrType())
                    ;
        } catch (JSONException e) {
            // Any JSONException from a put ends up here. The caller then gets null instead of a
            // partly built object and has to check for null before using the result.
            return null;
        }
    }

    /**
     * Parses one step from a JSON string. A missing int key becomes 0 and a missing string key
     * becomes "" through optInt and optString, and a numeric string is converted, so
     * "littlePhaseType":"4" gives 4. The stored image-name string is handed to
     * addLittlePhaseImageNameToArray on a new, empty buffer, so the whole comma-joined list is
     * kept as it is. Errors do not turn into a null result; they are rethrown through sneakyThrow.
     */
    public static LittlePhase json2ChildPhase(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // Only the nested littlePhaseFileInfo object is searched for images. If it is missing
            // or is not an object, optJSONObject gives null and the image list stays empty.
            JSONObject fileInfo = jsonObject.optJSONObject(LITTLE_PHASE_FILE_INFO_STR);
            JSONObject remoteFileInfo = jsonObject.optJSONObject(REMOTE_LITTLE_PHASE_FILE_INFO_STR);
            // Always a new list, possibly empty, so a parsed step never has a null image list. A
            // step made directly with the constructor does have one until setImageVOS is called.
            List<SignConfirmPictureUrlData> imageVOS = new ArrayList<>();
            if (fileInfo != null) {
                // Each array element that is an object adds one SignConfirmPictureUrlData built
                // from its url; a missing url gives "". Elements that are not objects are skipped,
                // and the list keeps the array's order.
                JSONArray urlArray = fileInfo.optJSONArray(LITTLE_PHASE_IMAGE_VOS);
                if(urlArray != null) {
                    for (int i = 0; i < urlArray.length(); i++) {
                        JSONObject object = urlArray.optJSONObject(i);
                        if (object != null) {
                            String url = object.optString("url");
                            SignConfirmPictureUrlData data = new SignConfirmPictureUrlData(url);
                            imageVOS.add(data);
                        }
                    }
                }
            }

            // The photo save time is read back here, as childPhase2JsonObject writes it.
            return new LittlePhase()
                        .setLittlePhaseBeginTime(jsonObject.optInt(LITTLE_PHASE_BEGIN_TIME_STR))
                        .setLittlePhaseEndTime(jsonObject.optInt(LITTLE_PHASE_END_TIME_STR))
                        .setLittlePhaseResultCode(jsonObject.optInt(LITTLE_PHASE_RESULT_CODE_STR))
                        .setLittlePhasePhotoResultCode(jsonObject.optInt(LITTLE_PHASE_PHOTO_RESULT_CODE_STR))
                        .setLittlePhaseResultMsg(jsonObject.optString(LITTLE_PHASE_RESULT_MSG_STR))
                        .setLittlePhaseNum(jsonObject.optInt(LITTLE_PHASE_NUM_STR))
                        .setLittlePhaseType(jsonObject.optInt(LITTLE_PHASE_TYPE_STR))
                        .setImageVOS(imageVOS)
                        .setLittlePhaseFileType(jsonObject.optInt(LITTLE_PHASE_FILE_TYPE_STR))
                        .setLittlePhaseIdCardType(jsonObject.optInt(LITTLE_PHASE_ID_CARD_TYPE_STR))
                        .setLittlePhaseIdCardOcrSwitch(jsonObject.optInt(LITTLE_PHASE_ID_CARD_OCR_SWITCH_STR))
                        .setLittlePhaseTitle(jsonObject.optString(LITTLE_PHASE_TITLE_STR))
                        .setLittlePhaseTtsContent(jsonObject.optString(LITTLE_PHASE_TTS_CONTENT_STR))
                        .setOsbpId(jsonObject.optString(OSBP_ID_STR))
                        .setOslpId(jsonObject.optString(OSLP_ID_STR))
                        .setLittlePhaseMp3Name(jsonObject.optString(LITTLE_PHASE_MP3_NAME_STR))
                        .addLittlePhaseImageNameToArray(jsonObject.optString(LITTLE_PHASE_IMAGE_NAME_ARRAY_STR))
                        .setRecognizeFailureImageNameArray(jsonObject.optString(LITTLE_PHASE_RECOGNIZE_FAILURE_IMAGE_NAME_ARRAY_STR))
                        .setAiRecognizeSuccessTime(jsonObject.optInt(LITTLE_PHASE_AI_RECOGNIZE_SUCCESS_TIME))
                        .setLittlePhaseAnswer(jsonObject.optString(LITTLE_PHASE_ANSWER_STR))
                        .setLittlePhaseTtsBeginTime(jsonObject.optInt(LITTLE_PHASE_TTS_BEGIN_TIME_STR))
                        .setLittlePhaseTtsEndTime(jsonObject.optInt(LITTLE_PHASE_TTS_END_TIME_STR))
                        .setLittlePhasePhotoSaveTime(jsonObject.optInt(LITTLE_PHASE_PHOTO_SAVE_TIME_STR))
                        .setLittlePhaseTTsFinishTime(jsonObject.optInt(LITTLE_PHASE_TTS_FINISH_TIME_STR))
                        .setPassedByMachine(jsonObject.optInt(PASSED_BY_MACHINE_STR))
                        .setQrCodeSignatureUrl(jsonObject.optString(QR_CODE_SIGNATURE_URL))
                        .setPdfFileName(jsonObject.optString(PDF_FILE_NAME_STR))
                        .setProductCode(jsonObject.optString(PRODUCT_CODE))
                        .setSalesLicenseUrl(jsonObject.optString(SALES_LICENSE_URL))
                        .setIdCardFrontBackUrl(jsonObject.optString(ID_CARD_FRONT_BACK_URL))
                        .setRemoteSignatureConfirmMergeType(jsonObject.optInt(REMOTE_SIGNATURE_CONFIRM_MERGE_TYPE_STR))
                        .setOfflineSignatureConfirmMergeType(jsonObject.optInt(OFFLINE_SIGNATURE_CONFIRM_MERGE_TYPE_STR))
                        .setRemoteSignatureConfirmType(jsonObject.optInt(REMOTE_SIGNATURE_CONFIRM_TYPE_STR))
                        .setOfflineSignatureConfirmType(jsonObject.optInt(OFFLINE_SIGNATURE_CONFIRM_TYPE_STR))
                        .setOfflineSignatureConfirmObject(jsonObject.optInt(OFFLINE_SIGNATURE_CONFIRM_OBJECT_STR))
                        .setRemoteSignatureConfirmObject(jsonObject.optInt(REMOTE_SIGNATURE_CONFIRM_OBJECT_STR))
                        .setRemoteSignatureMethod(jsonObject.optInt(REMOTE_SIGNATURE_METHOD_STR))
                        .setOfflineSignatureMethod(jsonObject.optInt(OFFLINE_SIGNATURE_METHOD_STR))
                        .setRemoteSignatureType(jsonObject.optInt(REMOTE_SIGNATURE_TYPE_STR))
                        .setOfflineSignatureType(jsonObject.optInt(OFFLINE_SIGNATURE_TYPE_STR))
                        .setRemoteSignaturePrompt(jsonObject.optString(REMOTE_SIGNATURE_PROMPT_STR))
                        .setOfflineSignaturePrompt(jsonObject.optString(OFFLINE_SIGNATURE_PROMPT_STR))
                        .setRemoteSignatureRiskPrompt(jsonObject.optString(REMOTE_SIGNATURE_RISK_PROMPT_STR))
                        .setOfflineSignatureRiskPrompt(jsonObject.optString(OFFLINE_SIGNATURE_RISK_PROMPT_STR))
                        .setRemoteSignatureObject(jsonObject.optInt(REMOTE_SIGNATURE_OBJECT_STR))
                        .setOfflineSignatureObject(jsonObject.optInt(OFFLINE_SIGNATURE_OBJECT_STR))
                        .setRemoteName(jsonObject.optString(REMOTE_NAME_STR))
                        .setOfflineName(jsonObject.optString(OFFLINE_NAME_STR))
                        .setRemoteIdNum(jsonObject.optString(REMOTE_ID_NUM_STR))
                        .setOfflineIdNum(jsonObject.optString(OFFLINE_ID_NUM_STR))
                        .setRemoteIdType(jsonObject.optString(REMOTE_ID_TYPE_STR))
                        .setOfflineIdType(jsonObject.optString(OFFLINE_ID_TYPE_STR))
                        .setRemoteVerificationMethod(jsonObject.optInt(REMOTE_VERIFICATION_METHOD_STR))
                        .setOfflineVerificationMethod(jsonObject.optInt(OFFLINE_VERIFICATION_METHOD_STR))
                        .setIdCardNum(jsonObject.optString(ID_CARD_STR))
                        .setIdCardType(jsonObject.optInt(ID_CARD_TYPE_STR))
                        .setUserRole(jsonObject.optInt(USER_ROLE_STR))
                        .setAge(jsonObject.optInt(LITTLE_PHASE_USER_AGE))
                        .setName(jsonObject.optString(LITTLE_PHASE_NAME_STR))
                        .setIpNo(jsonObject.optString(LITTLE_PHASE_IP_NO_STR))
                        .setApplicantName(jsonObject.optString(LITTLE_PHASE_APPLICANT_NAME))
                        .setApplicantIdCardType(jsonObject.optInt(LITTLE_PHASE_APPLICANT_CARD_TYPE))
                        .setApplicantIdCard(jsonObject.optString(LITTLE_PHASE_APPLICANT_CARD_NUMBER))
                        .setFileShow(jsonObject.optInt(FILE_SHOW_STR))
                        .setRemoteOriginalFileName(jsonObject.optString(REMOTE_ORIGINAL_FILE_NAME_STR))
                        .setOfflineOriginalFileName(jsonObject.optString(OFF_LINE_ORIGINAL_FILE_NAME_STR))
                        .setRemoteFileName(jsonObject.optString(REMOTE_FILE_NAME_STR))
                        .setOfflineFileName(jsonObject.optString(OFF_LINE_FILE_NAME_STR))
                        .setH5Url(jsonObject.optString(H5_URL))
                        .setSignOcrType(jsonObject.optInt(SIGN_OCR_TYPE_STR))
                    ;
        } catch (Throwable throwable) {
            // Catching Throwable and rethrowing through sneakyThrow lets the checked JSONException
            // from the JSONObject constructor leave this method without a throws clause. The
            // caller receives the original exception object, not a wrapper around it.
            throw sneakyThrow(throwable);
        }
    }

    // 不包装直接抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and the argument is thrown
        // exactly as it is. At the call site T is inferred as RuntimeException, which is why
        // callers need no throws clause. The RuntimeException return type only exists so that
        // callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Appends a name to the comma-joined list. Null or empty names are ignored, and a name already
     * present as an entry of the list is not appended again. Example: adding "a.jpg", "b.jpg",
     * "a.jpg" leaves "a.jpg,b.jpg".
     */
    public LittlePhase addLittlePhaseImageNameToArray(String name) {
        // TextUtils.isEmpty treats null and "" the same way. Both leave the buffer unchanged, and
        // the method still returns this so the chain goes on.
        if (!TextUtils.isEmpty(name)) {
            if (littlePhaseImageNameArray.length() == 0) {
                littlePhaseImageNameArray.append(name);
            } else {
                // Wrapping both sides in commas makes this a whole-entry test. With the buffer
                // holding "ba.jpg", adding "a.jpg" checks whether ",ba.jpg," contains ",a.jpg,".
                // It does not, so "a.jpg" is appended, giving "ba.jpg,a.jpg".
                if (!("," + littlePhaseImageNameArray + ",").contains("," + name + ",")) {
                    littlePhaseImageNameArray.append(",").append(name);
                }
            }
        }
        return this;
    }

    public int getLittlePhaseBeginTime() {
        return littlePhaseBeginTime;
    }

    public int getLittlePhaseEndTime() {
        return littlePhaseEndTime;
    }

    public int getLittlePhaseResultCode() {
        return littlePhaseResultCode;
    }

    public int getLittlePhasePhotoResultCode() {
        return littlePhasePhotoResultCode;
    }

    public String getLittlePhaseResultMsg() {
        return littlePhaseResultMsg;
    }

    public String getLittlePhaseMp3Name() {
        return littlePhaseMp3Name;
    }

    /**
     * Returns a new String each time. Later appends do not change a value that has already been
     * returned.
     */
    public String getLittlePhaseImageNameArray() {
        return littlePhaseImageNameArray.toString();
    }

    /**
     * Replaces the buffer rather than clearing it, so a string obtained earlier from the getter is
     * not affected. The next add starts a new list with no leading comma.
     */
    public void resetLittlePhaseImageNameArray() {
        littlePhaseImageNameArray = new StringBuffer();
    }

    public String getRecognizeFailureImageNameArray() {
        return recognizeFailureImageNameArray;
    }

    public int getAiRecognizeSuccessTime() {
        return aiRecognizeSuccessTime;
    }

    public int getLittlePhaseSequence() {
        return littlePhaseSequence;
    }

    public int getLittlePhaseNum() {
        return littlePhaseNum;
    }

    public int getLittlePhaseStatus() {
        return littlePhaseStatus;
    }

    public String getLittlePhaseAnswer() {
        return littlePhaseAnswer;
    }

    public LittlePhase setLittlePhaseStatus(int littlePhaseStatus) {
        this.littlePhaseStatus = littlePhaseStatus;
        return this;
    }

    public int getLittlePhaseTtsBeginTime() {
        return littlePhaseTtsBeginTime;
    }

    public int getLittlePhaseTtsEndTime() {
        return littlePhaseTtsEndTime;
    }

    public int getLittlePhasePhotoSaveTime() {
        return littlePhasePhotoSaveTime;
    }

    public int getLittlePhaseTTsFinishTime() {
        return littlePhaseTTsFinishTime;
    }

    public String getOslpId() {
        return oslpId;
    }

    /**
     * Neither converter writes or reads this value. It changes only through setIdentityNum.
     */
    public int getIdentityNum() {
        return identityNum;
    }

    public int getAge() {
        return age;
    }

    /**
     * Adult means age 18 or over: 18 returns true and 17 returns false. A step parsed from JSON
     * without an age key has age 0, so it counts as not adult.
     */
    public boolean isInsuredPersonAdult() {
        return age >= 18;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public int getApplicantIdCardType() {
        return applicantIdCardType;
    }

    public String getApplicantIdCard() {
        return applicantIdCard;
    }

    public int getFileShow() {
        return fileShow;
    }

    /**
     * True only when fileShow is exactly 1. getFileShow gives the raw value for any other
     * comparison.
     */
    public boolean isFileShow() {
        return fileShow == 1;
    }
    
    public LittlePhase setLittlePhaseBeginTime(int littlePhaseBeginTime) {
        this.littlePhaseBeginTime = littlePhaseBeginTime;
        return this;
    }

    public LittlePhase setLittlePhaseSequence(int littlePhaseSequence) {
        this.littlePhaseSequence = littlePhaseSequence;
        return this;
    }

    public LittlePhase setLittlePhaseEndTime(int littlePhaseEndTime) {
        this.littlePhaseEndTime = littlePhaseEndTime;
        return this;
    }

    public LittlePhase setLittlePhaseResultCode(int littlePhaseResultCode) {
        this.littlePhaseResultCode = littlePhaseResultCode;
        return this;
    }

    public LittlePhase setLittlePhasePhotoResultCode(int photoCode) {
        this.littlePhasePhotoResultCode = photoCode;
        return this;
    }

    public LittlePhase setLittlePhaseResultMsg(String littlePhaseResultMsg) {
        this.littlePhaseResultMsg = littlePhaseResultMsg;
        return this;
    }

    public LittlePhase setLittlePhaseMp3Name(String littlePhaseMp3Name) {
        this.littlePhaseMp3Name = littlePhaseMp3Name;
        return this;
    }

    /**
     * Stores the joined string exactly as given. json2ChildPhase uses this overload, so the value
     * is kept just as it appeared in the JSON.
     */
    public LittlePhase setRecognizeFailureImageNameArray(String recognizeFailureImageNameArray) {
        this.recognizeFailureImageNameArray = recognizeFailureImageNameArray;
        return this;
    }

    /**
     * Joins the names with commas and leaves no trailing comma. For example, "x.jpg" and "y.jpg"
     * give "x.jpg,y.jpg", a single name gives just that name, and an empty list gives "". The list
     * must not be null, because size() is called on it. The result replaces any earlier value
     * instead of adding to it, unlike addLittlePhaseImageNameToArray.
     */
    public LittlePhase setRecognizeFailureImageNameArray(List<String> recognizeFailureImageNameArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < recognizeFailureImageNameArray.size(); i++) {
            builder.append(recognizeFailureImageNameArray.get(i));
            if (i != recognizeFailureImageNameArray.size() - 1) {
                builder.append(",");
            }
        }
        this.recognizeFailureImageNameArray = builder.toString();
        return this;
    }

    public LittlePhase setAiRecognizeSuccessTime(int aiRecognizeSuccessTime) {
        this.aiRecognizeSuccessTime = aiRecognizeSuccessTime;
        return this;
    }

    public LittlePhase setLittlePhaseNum(int littlePhaseNum) {
        this.littlePhaseNum = littlePhaseNum;
        return this;
    }

    public LittlePhase setLittlePhaseAnswer(String littlePhaseAnswer) {
        this.littlePhaseAnswer = littlePhaseAnswer;
        return this;
    }

    public LittlePhase setIdentityNum(int identityNum) {
        this.identityNum = identityNum;
        return this;
    }

    public LittlePhase setAge(int age) {
        this.age = age;
        return this;
    }
    public LittlePhase setApplicantName(String applicantName) {
        this.applicantName = applicantName;
        return this;
    }

    public LittlePhase setApplicantIdCardType(int applicantIdCardType) {
        this.applicantIdCardType = applicantIdCardType;
        return this;
    }

    public LittlePhase setApplicantIdCard(String applicantIdCard) {
        this.applicantIdCard = applicantIdCard;
        return this;
    }

    public LittlePhase setLittlePhaseFileType(int littlePhaseFileType) {
        this.littlePhaseFileType = littlePhaseFileType;
        return this;
    }

    public LittlePhase setLittlePhaseIdCardType(int littlePhaseIdCardType) {
        this.littlePhaseIdCardType = littlePhaseIdCardType;
        return this;
    }

    public LittlePhase setLittlePhaseIdCardOcrSwitch(int littlePhaseIdCardOcrSwitch) {
        this.littlePhaseIdCardOcrSwitch = littlePhaseIdCardOcrSwitch;
        return this;
    }

    public LittlePhase setLittlePhaseType(int littlePhaseType) {
        this.littlePhaseType = littlePhaseType;
        return this;
    }

    public LittlePhase setOslpId(String oslpId) {
        this.oslpId = oslpId;
        return this;
    }

    public LittlePhase setOsbpId(String osbpId) {
        this.osbpId = osbpId;
        return this;
    }

    public String getOsbpId() {
        return osbpId;
    }

    public LittlePhase setLittlePhaseTitle(String littlePhaseTitle) {
        this.littlePhaseTitle = littlePhaseTitle;
        return this;
    }

    public LittlePhase setFileShow(int fileShow) {
        this.fileShow = fileShow;
        return this;
    }

    public LittlePhase setLittlePhaseTtsBeginTime(int littlePhaseTtsBeginTime) {
        this.littlePhaseTtsBeginTime = littlePhaseTtsBeginTime;
        return this;
    }

    public LittlePhase setLittlePhaseTtsEndTime(int littlePhaseTtsEndTime) {
        this.littlePhaseTtsEndTime = littlePhaseTtsEndTime;
        return this;
    }

    public LittlePhase setLittlePhasePhotoSaveTime(int littlePhasePhotoSaveTime) {
        this.littlePhasePhotoSaveTime = littlePhasePhotoSaveTime;
        return this;
    }

    public LittlePhase setLittlePhaseTTsFinishTime(int littlePhaseTTsFinishTime) {
        this.littlePhaseTTsFinishTime = littlePhaseTTsFinishTime;
        return this;
    }

    public LittlePhase setLittlePhaseTtsContent(String littlePhaseTtsContent) {
        this.littlePhaseTtsContent = littlePhaseTtsContent;
        return this;
    }

    public LittlePhase setPassedByMachine(int passedByMachine) {
        this.passedByMachine = passedByMachine;
        return this;
    }

    /**
     * Returns the stored int unchanged. childPhase2JsonObject writes it as a number under
     * passedByMachine.
     */
    public int isPassedByMachine() {
        return passedByMachine;
    }

    public int getExecuteTimes() {
        return executeTimes;
    }

    public LittlePhase setExecuteTimes(int executeTimes) {
        this.executeTimes = executeTimes;
        return this;
    }

    public int getLittlePhaseFileType() {
        return littlePhaseFileType;
    }
    public int getLittlePhaseIdCardOcrSwitch() {
        return littlePhaseIdCardOcrSwitch;
    }

    public int getLittlePhaseIdCardType() {
        return littlePhaseIdCardType;
    }

    public int getLittlePhaseType() {
        return littlePhaseType;
    }

    // 证件展示阶段且为销售弹屏身份证正面或反面
    public boolean isIdCartFrontBackPop() {
        // Runs two checks in order: the step must be CARD_SHOW (type 4), and then the card type
        // must be 6 or 7. For example, type 4 with card type 6 gives true. Type 4 with card type 1
        // gives false, and so does type 3 with card type 6.
        if (littlePhaseType != PHASE_TYPE.CARD_SHOW.getValue()) {
            return false;
        }
        int cardType = getLittlePhaseIdCardType();
        return cardType == ID_TYPE.POP_ID_CARD_FRONT.getValue()
                || cardType == ID_TYPE.POP_ID_CARD_BACK.getValue();
    }

    public String getLittlePhaseTitle() {
        return littlePhaseTitle;
    }

    public String getQrCodeSignatureUrl() {
        return qrCodeSignatureUrl;
    }

    public LittlePhase setQrCodeSignatureUrl(String qrCodeSignatureUrl) {
        this.qrCodeSignatureUrl = qrCodeSignatureUrl;
        return this;
    }

    public String getLittlePhaseTtsContent() {
        return littlePhaseTtsContent;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public LittlePhase setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
        return this;
    }

    public LittlePhase setProductCode(String productCode) {
        this.productCode = productCode;
        return this;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getSalesLicenseUrl() {
        return salesLicenseUrl;
    }

    public LittlePhase setSalesLicenseUrl(String salesLicenseUrl) {
        this.salesLicenseUrl = salesLicenseUrl;
        return this;
    }

    /**
     * Reads salesCertUrl. The getter and setter are named differently from the field, so search
     * for the field name when tracing where this value is used.
     */
    public String getIdCardFrontBackUrl() {
        return salesCertUrl;
    }

    public LittlePhase setIdCardFrontBackUrl(String salesCertUrl) {
        this.salesCertUrl = salesCertUrl;
        return this;
    }

    public int getOfflineSignatureMethod() {
        return offlineSignatureMethod;
    }

    public LittlePhase setOfflineSignatureMethod(int offlineSignatureMethod) {
        this.offlineSignatureMethod = offlineSignatureMethod;
        return this;
    }

    public int getOfflineVerificationMethod() {
        return offlineVerificationMethod;
    }

    public LittlePhase setOfflineVerificationMethod(int offlineVerificationMethod) {
        this.offlineVerificationMethod = offlineVerificationMethod;
        return this;
    }

    public int getOfflineSignatureObject() {
        return offlineSignatureObject;
    }

    public LittlePhase setOfflineSignatureObject(int offlineSignatureObject) {
        this.offlineSignatureObject = offlineSignatureObject;
        return this;
    }

    public String getOfflineSignaturePrompt() {
        return offlineSignaturePrompt;
    }

    public LittlePhase setOfflineSignaturePrompt(String offlineSignaturePrompt) {
        this.offlineSignaturePrompt = offlineSignaturePrompt;
        return this;
    }

    public String getOfflineSignatureRiskPrompt() {
        return offlineSignatureRiskPrompt;
    }

    public LittlePhase setOfflineSignatureRiskPrompt(String offlineSignatureRiskPrompt) {
        this.offlineSignatureRiskPrompt = offlineSignatureRiskPrompt;
        return this;
    }

    public int getOfflineSignatureType() {
        return offlineSignatureType;
    }

    public LittlePhase setOfflineSignatureType(int offlineSignatureType) {
        this.offlineSignatureType = offlineSignatureType;
        return this;
    }

    public int getRemoteSignatureMethod() {
        return remoteSignatureMethod;
    }

    public LittlePhase setRemoteSignatureMethod(int remoteSignatureMethod) {
        this.remoteSignatureMethod = remoteSignatureMethod;
        return this;
    }

    public int getRemoteVerificationMethod() {
        return remoteVerificationMethod;
    }

    public LittlePhase setRemoteVerificationMethod(int remoteVerificationMethod) {
        this.remoteVerificationMethod = remoteVerificationMethod;
        return this;
    }

    public int getRemoteSignatureObject() {
        return remoteSignatureObject;
    }

    public LittlePhase setRemoteSignatureObject(int remoteSignatureObject) {
        this.remoteSignatureObject = remoteSignatureObject;
        return this;
    }

    public String getRemoteSignaturePrompt() {
        return remoteSignaturePrompt;
    }

    public LittlePhase setRemoteSignaturePrompt(String remoteSignaturePrompt) {
        this.remoteSignaturePrompt = remoteSignaturePrompt;
        return this;
    }

    public String getRemoteSignatureRiskPrompt() {
        return remoteSignatureRiskPrompt;
    }

    public LittlePhase setRemoteSignatureRiskPrompt(String remoteSignatureRiskPrompt) {
        this.remoteSignatureRiskPrompt = remoteSignatureRiskPrompt;
        return this;
    }

    public int getRemoteSignatureType() {
        return remoteSignatureType;
    }

    public LittlePhase setRemoteSignatureType(int remoteSignatureType) {
        this.remoteSignatureType = remoteSignatureType;
        return this;
    }

    public int getOfflineSignatureConfirmMergeType() {
        return offlineSignatureConfirmMergeType;
    }

    public LittlePhase setOfflineSignatureConfirmMergeType(int offlineSignatureConfirmMergeType) {
        this.offlineSignatureConfirmMergeType = offlineSignatureConfirmMergeType;
        return this;
    }

    public int getRemoteSignatureConfirmMergeType() {
        return remoteSignatureConfirmMergeType;
    }

    public LittlePhase setRemoteSignatureConfirmMergeType(int remoteSignatureConfirmMergeType) {
        this.remoteSignatureConfirmMergeType = remoteSignatureConfirmMergeType;
        return this;
    }

    public int getRemoteSignatureConfirmObject() {
        return remoteSignatureConfirmObject;
    }

    public LittlePhase setRemoteSignatureConfirmObject(int remoteSignatureConfirmObject) {
        this.remoteSignatureConfirmObject = remoteSignatureConfirmObject;
        return this;
    }

    public int getRemoteSignatureConfirmType() {
        return remoteSignatureConfirmType;
    }

    public LittlePhase setRemoteSignatureConfirmType(int remoteSignatureConfirmType) {
        this.remoteSignatureConfirmType = remoteSignatureConfirmType;
        return this;
    }

    public int getOfflineSignatureConfirmObject() {
        return offlineSignatureConfirmObject;
    }

    public LittlePhase setOfflineSignatureConfirmObject(int offlineSignatureConfirmObject) {
        this.offlineSignatureConfirmObject = offlineSignatureConfirmObject;
        return this;
    }

    public int getOfflineSignatureConfirmType() {
        return offlineSignatureConfirmType;
    }

    public LittlePhase setOfflineSignatureConfirmType(int offlineSignatureConfirmType) {
        this.offlineSignatureConfirmType = offlineSignatureConfirmType;
        return this;
    }

    public int getUserRole() {
        return userRole;
    }

    public LittlePhase setUserRole(int userRole) {
        this.userRole = userRole;
        return this;
    }

    /**
     * Maps the role code to its display label: 1 sales staff, 2 applicant, 3 insured, 4 guardian,
     * in line with the code list on USER_ROLE_STR. Any other value, including the 0 left by a
     * missing JSON key, gives an empty string rather than null.
     */
    public String getUserRoleStr() {
        switch (userRole){
            case 1:
                return "销售人员";
            case 2:
                return "投保人";
            case 3:
                return "被保人";
            case 4:
                return "监护人";
            default:
                return "";
        }
    }

    public String getName() {
        return name;
    }

    public LittlePhase setName(String name) {
        this.name = name;
        return this;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public LittlePhase setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
        return this;
    }

    public LittlePhase setIdCardType(int idCardType) {
        this.idCardType = idCardType;
        return this;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public String getIpNo() {
        return ipNo;
    }

    public LittlePhase setIpNo(String ipNo) {
        this.ipNo = ipNo;
        return this;
    }

    public int getSignOcrType() {
        return signOcrType;
    }

    public LittlePhase setSignOcrType(int signOcrType) {
        this.signOcrType = signOcrType;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be chained. The values 0 to 3 are the
     * only ones the four checks below recognize.
     */
    public void setMerged(int merged) {
        this.merged = merged;
    }

    public boolean isNonMergedPhase() {
        return merged == 0;
    }

    public boolean isFirstMergedPhase() {
        return merged == 1;
    }

    public boolean isMiddleMergedPhase() {
        return merged == 2;
    }

    public boolean isLastMergedPhase() {
        return merged == 3;
    }

    public String getRemoteIdNum() {
        return remoteIdNum;
    }

    public LittlePhase setRemoteIdNum(String remoteIdNum) {
        this.remoteIdNum = remoteIdNum;
        return this;
    }

    public String getRemoteIdType() {
        // Returns "1" when the stored type is the empty string, which is what json2ChildPhase
        // stores for a missing remoteIdType key. childPhase2JsonObject reads through this getter,
        // so that "1" is what gets written back out.
        return remoteIdType.isEmpty() ? "1" : remoteIdType;
    }

    public LittlePhase setRemoteIdType(String remoteIdType) {
        this.remoteIdType = remoteIdType;
        return this;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public LittlePhase setRemoteName(String remoteName) {
        this.remoteName = remoteName;
        return this;
    }

    public String getOfflineIdNum() {
        return offlineIdNum;
    }

    public LittlePhase setOfflineIdNum(String offlineIdNum) {
        this.offlineIdNum = offlineIdNum;
        return this;
    }

    public String getOfflineIdType() {
        // Follows the same rule for the offline type: "" reads as "1", and any other string comes
        // back unchanged, so "8100" stays "8100".
        return offlineIdType.isEmpty() ? "1" : offlineIdType;
    }

    public LittlePhase setOfflineIdType(String offlineIdType) {
        this.offlineIdType = offlineIdType;
        return this;
    }

    public String getOfflineName() {
        return offlineName;
    }

    public LittlePhase setOfflineName(String offlineName) {
        this.offlineName = offlineName;
        return this;
    }

    public String getRemoteFileName() {
        return remoteFileName;
    }

    public LittlePhase setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
        return this;
    }

    public String getOfflineFileName() {
        return offlineFileName;
    }

    public LittlePhase setOfflineFileName(String offlineFileName) {
        this.offlineFileName = offlineFileName;
        return this;
    }

    public String getRemoteOriginalFileName() {
        return remoteOriginalFileName;
    }

    public LittlePhase setRemoteOriginalFileName(String remoteOriginalFileName) {
        this.remoteOriginalFileName = remoteOriginalFileName;
        return this;
    }

    public String getOfflineOriginalFileName() {
        return offlineOriginalFileName;
    }

    public LittlePhase setOfflineOriginalFileName(String offlineOriginalFileName) {
        this.offlineOriginalFileName = offlineOriginalFileName;
        return this;
    }

    public List<SignConfirmPictureUrlData> getImageVOS() {
        // Returns the list itself, so changes made through it affect this step. The list is null
        // on a step made with the constructor until setImageVOS is called.
        return imageVOS;
    }

    public LittlePhase setImageVOS(List<SignConfirmPictureUrlData> imageVOS) {
        this.imageVOS = imageVOS;
        return this;
    }
    
    public int getLocalOcrFlag() {
        return localOcrFlag;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public LittlePhase setLastOne(boolean lastOne) {
        isLastOne = lastOne;
        return this;
    }

    public String getH5Url() {
        return h5Url;
    }

    public LittlePhase setH5Url(String h5Url) {
        // Turns null into "", so a value set here is never null. childPhase2JsonObject then writes
        // an empty h5Url entry instead of leaving the key out.
        if (h5Url == null) {
            this.h5Url = "";
            return this;
        }
        this.h5Url = h5Url;
        return this;
    }

    public int getNextPhaseSequence() {
        // Stays on the same step if this is the last one and otherwise moves ahead by one. For
        // example, sequence 4 gives 5, or stays 4 after setLastOne(true). It looks neither at
        // merged nor at any step count.
        return isLastOne ? littlePhaseSequence : littlePhaseSequence + 1;
    }

    public int getPreviousPhaseSequence() {
        // Never goes below 0: sequence 3 gives 2, and 0 gives 0, so a caller at the first step
        // gets the same index back.
        if (littlePhaseSequence != 0) {
            return littlePhaseSequence - 1;
        }
        return littlePhaseSequence;
    }

    public void setLocalOcrFlag(int localOcrFlag) {
        // This setter returns void, so it cannot be part of a setter chain.
        this.localOcrFlag = localOcrFlag;
    }

    /**
     * These three lists are not part of the JSON form and start as null. Their setters keep the
     * caller's own list, so later changes made to that list show up here.
     */
    private ArrayList<String> originFilePathList;//签字确认原图本地路径
    private ArrayList<String> originUrlList;//签字确认原图地址
    private ArrayList<String> thumbnailFilePathList;//签字确认缩略图本地路径

    public ArrayList<String> getOriginFilePathList() {
        return originFilePathList;
    }

    public LittlePhase setOriginFilePathList(ArrayList<String> originFilePathList) {
        this.originFilePathList = originFilePathList;
        return this;
    }

    public ArrayList<String> getOriginUrlList() {
        return originUrlList;
    }

    public LittlePhase setOriginUrlList(ArrayList<String> originUrlList) {
        this.originUrlList = originUrlList;
        return this;
    }

    public ArrayList<String> getThumbnailFilePathList() {
        return thumbnailFilePathList;
    }

    public LittlePhase setThumbnailFilePathList(ArrayList<String> thumbnailFilePathList) {
        this.thumbnailFilePathList = thumbnailFilePathList;
        return this;
    }
}
