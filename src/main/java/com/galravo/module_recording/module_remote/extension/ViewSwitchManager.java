/*
 * Keeps one instance of each recording-screen fragment and switches which one is visible. All of
 * them sit in the same container, R.id.record_fragment_container_root, of the fragment manager
 * that RecordManager supplies. Each show method either re-runs initEvent on the existing instance
 * and shows it, or creates it and adds it. In the same transaction it hides every other created
 * fragment, commits with state loss allowed, and records the shown fragment as currentFragment.
 * The H5 fragment is the exception: createH5Fragment must first add it hidden, and showH5Fragment
 * only reveals it. The other public methods pass a call to one fragment, and only when that
 * fragment exists, so a call made before the fragment is created does nothing.
 */
package com.galravo.module_recording.module_remote.extension;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galravo.app.R;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.util.h5preload.UrlModel;
import com.galravo.module_recording.module_remote.fragment.AskFragment;
import com.galravo.module_recording.module_remote.fragment.CardShowFragment;
import com.galravo.module_recording.module_remote.fragment.CommonFragment;
import com.galravo.module_recording.module_remote.fragment.FacePairFragment;
import com.galravo.module_recording.module_remote.fragment.FileShowFragment;
import com.galravo.module_recording.module_remote.fragment.H5PreLoadFragment;
import com.galravo.module_recording.module_remote.fragment.PhaseFragment;
import com.galravo.module_recording.module_remote.fragment.QRCodeSignatureFragment;
import com.galravo.module_recording.module_remote.fragment.SignConfirmFragment;
import com.galravo.module_recording.module_remote.fragment.StateFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewSwitchManager {
    private final RecordManager recordManager;
    /**
     * The fragment a show method last made visible. Only showAndHideFragmentContent reads it, and
     * hideAllFragment() does not clear it.
     */
    private PhaseFragment currentFragment;
    /**
     * Created only by createH5Fragment, never by a show method; showH5Fragment needs it to be
     * non-null to display anything.
     */
    private H5PreLoadFragment h5PreLoadFragment;
    /**
     * Each of these stays null until its show method first runs. Once set, this class never clears
     * it, so later calls reuse the same instance.
     */
    private AskFragment askFragment;
    private StateFragment stateFragment;
    private CommonFragment commonFragment;
    private CardShowFragment cardShowFragment;
    private FacePairFragment facePairFragment;
    private FileShowFragment fileShowFragment;
    private SignConfirmFragment signConfirmFragment;
    private QRCodeSignatureFragment qrCodeSignatureFragment;

    public ViewSwitchManager(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public void release() {

    }

    /**
     * Builds a list of (H5 URL, identity number) pairs from the little phases and adds one hidden
     * H5PreLoadFragment that carries them. Example: big phase A is an additional record with
     * little-phase URLs "u1" and empty, and big phase B is not, with URL "u2". With isFileShow
     * true the list is [u1]; with false it is [u1, u2].
     */
    public void createH5Fragment(List<BigPhase> bigPhases, boolean isFileShow) {
        ArrayList<UrlModel> signConfirmList = new ArrayList<>();
        for (BigPhase bigPhase : bigPhases) {
            // In file-show mode, only big phases flagged as additional records contribute URLs.
            if (isFileShow && !bigPhase.isAdditionalRecord()) {
                continue;
            }
            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                // TextUtils.isEmpty covers both null and "", so phases without a page are skipped.
                if (!TextUtils.isEmpty(littlePhase.getH5Url())) {
                    signConfirmList.add(new UrlModel(littlePhase.getH5Url(), littlePhase.getIdentityNum()));
                }
            }
        }
        // With no URLs, no fragment is created and h5PreLoadFragment keeps whatever value it had
        // before.
        if (signConfirmList.size() > 0) {
            FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A call with a non-empty list assigns a new instance to the field, even if one was
            // created earlier.
            h5PreLoadFragment = new H5PreLoadFragment(recordManager);
            Bundle bundle = new Bundle();
            // The concrete ArrayList type is used because putSerializable needs a Serializable
            // value; the key "H5_PRELOAD_DATA" must match what the fragment looks up.
            bundle.putSerializable("H5_PRELOAD_DATA", signConfirmList);
            h5PreLoadFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.record_fragment_container_root, h5PreLoadFragment);
            // Adding and hiding in one transaction attaches the fragment without ever showing it;
            // it stays invisible until showH5Fragment.
            fragmentTransaction.hide(h5PreLoadFragment);
            // commitAllowingStateLoss does not throw after the activity has saved its state, but
            // the change can be lost if that state is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }


    }

    /**
     * isFileShow goes to the constructor on the first call and to initEvent on later calls, so a
     * reused instance gets the current mode.
     */
    public void showStateFragment(boolean isFileShow) {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (stateFragment != null) {
            stateFragment.initEvent(isFileShow);
            fragmentTransaction.show(stateFragment);
        } else {
            stateFragment = new StateFragment(recordManager, isFileShow);
            fragmentTransaction.add(R.id.record_fragment_container_root, stateFragment);
        }
        // Hiding the others in the same transaction as the show or add makes the switch a single
        // committed change with no frame where two fragments are visible.
        hideAllFragment(stateFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        // Set after the commit is scheduled, so showAndHideFragmentContent targets this fragment
        // from now on.
        currentFragment = stateFragment;
    }

    /**
     * Same create-or-reinitialise, hide-others, commit sequence as showStateFragment, but
     * initEvent takes no arguments.
     */
    public void showSignConfirmFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (signConfirmFragment != null) {
            signConfirmFragment.initEvent();
            fragmentTransaction.show(signConfirmFragment);
        } else {
            signConfirmFragment = new SignConfirmFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, signConfirmFragment);
        }
        hideAllFragment(signConfirmFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = signConfirmFragment;
    }

    /**
     * Has an effect only once showSignConfirmFragment has created the fragment; otherwise the tip
     * is dropped.
     */
    public void showSignConfirmRemoteOfflineModeTips() {
        if (signConfirmFragment != null) {
            signConfirmFragment.showSignConfirmRemoteOfflineModeTips();
        }
    }

    /**
     * Same show sequence for the ask fragment; later calls re-run initEvent before showing it.
     */
    public void showAskFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (askFragment != null) {
            askFragment.initEvent();
            fragmentTransaction.show(askFragment);
        } else {
            askFragment = new AskFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, askFragment);
        }
        hideAllFragment(askFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = askFragment;
    }

    /**
     * Same show sequence; while this fragment is hidden, hideAllFragment stops its blinking.
     */
    public void showCardShowFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (cardShowFragment != null) {
            cardShowFragment.initEvent();
            fragmentTransaction.show(cardShowFragment);
        } else {
            cardShowFragment = new CardShowFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, cardShowFragment);
        }
        hideAllFragment(cardShowFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = cardShowFragment;
    }

    /**
     * Same show sequence for the common fragment.
     */
    public void showCommonFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (commonFragment != null) {
            commonFragment.initEvent();
            fragmentTransaction.show(commonFragment);
        } else {
            commonFragment = new CommonFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, commonFragment);
        }
        hideAllFragment(commonFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = commonFragment;
    }

    /**
     * Same show sequence; the other helpers that target the face-pair fragment work only after
     * this has run once.
     */
    public void showFacePairFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (facePairFragment != null) {
            facePairFragment.initEvent();
            fragmentTransaction.show(facePairFragment);
        } else {
            facePairFragment = new FacePairFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, facePairFragment);
        }
        hideAllFragment(facePairFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = facePairFragment;
    }

    /**
     * Same show sequence for the file-show fragment.
     */
    public void showFileShowFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fileShowFragment != null) {
            fileShowFragment.initEvent();
            fragmentTransaction.show(fileShowFragment);
        } else {
            fileShowFragment = new FileShowFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, fileShowFragment);
        }
        hideAllFragment(fileShowFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fileShowFragment;
    }


    /**
     * Returns false when the ask fragment was never created, the same result as when no sound is
     * playing.
     */
    public boolean isAskSoundPlaying() {
        if (askFragment != null) {
            return askFragment.isAskSoundPlaying();
        }
        return false;
    }

    /**
     * Same show sequence for the QR-code signature fragment.
     */
    public void showQRCodeSignatureFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (qrCodeSignatureFragment != null) {
            qrCodeSignatureFragment.initEvent();
            fragmentTransaction.show(qrCodeSignatureFragment);
        } else {
            qrCodeSignatureFragment = new QRCodeSignatureFragment(recordManager);
            fragmentTransaction.add(R.id.record_fragment_container_root, qrCodeSignatureFragment);
        }
        hideAllFragment(qrCodeSignatureFragment, fragmentTransaction);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = qrCodeSignatureFragment;
    }

    /**
     * Unlike the other show methods, this creates nothing and calls initEvent only after
     * committing. If createH5Fragment found no URLs, nothing is shown and currentFragment becomes
     * null, so showAndHideFragmentContent then does nothing.
     */
    public void showH5Fragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (h5PreLoadFragment != null) {
            fragmentTransaction.show(h5PreLoadFragment);
            hideAllFragment(h5PreLoadFragment, fragmentTransaction);
            fragmentTransaction.commitAllowingStateLoss();
            h5PreLoadFragment.initEvent();
        }
        currentFragment = h5PreLoadFragment;
    }

    /**
     * Takes an int visibility value and passes it unchanged to the face-pair fragment.
     */
    public void setCenterLayoutVisibility(int visibility) {
        if (facePairFragment != null) {
            facePairFragment.setCenterLayoutVisibility(visibility);
        }
    }

    public void setTvFileRecognitionVisibility(boolean isVisibility) {
        if (fileShowFragment != null) {
            fileShowFragment.setTvFileRecognitionVisibility(isVisibility);
        }
    }

    /**
     * Hides every created fragment, including the current one, in one committed transaction. It
     * also stops blinking on the card, face-pair and file fragments and hides the face-pair views.
     * currentFragment is left unchanged.
     */
    public void hideAllFragment() {
        FragmentManager fragmentManager = recordManager.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (askFragment != null) {
            fragmentTransaction.hide(askFragment);
        }
        if (cardShowFragment != null) {
            cardShowFragment.stopBlink();
            fragmentTransaction.hide(cardShowFragment);
        }
        if (commonFragment != null) {
            fragmentTransaction.hide(commonFragment);
        }
        if (facePairFragment != null) {
            facePairFragment.stopBlink();
            facePairFragment.hideAllViews();
            fragmentTransaction.hide(facePairFragment);
        }
        if (fileShowFragment != null) {
            fileShowFragment.stopBlink();
            fragmentTransaction.hide(fileShowFragment);
        }
        if (signConfirmFragment != null) {
            fragmentTransaction.hide(signConfirmFragment);
        }
        if (stateFragment != null) {
            fragmentTransaction.hide(stateFragment);
        }
        if (h5PreLoadFragment != null) {
            fragmentTransaction.hide(h5PreLoadFragment);
        }
        if (qrCodeSignatureFragment != null) {
            fragmentTransaction.hide(qrCodeSignatureFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Hides every created fragment except the one about to be shown.
     */
    private void hideAllFragment(Fragment showFragment, FragmentTransaction fragmentTransaction) {
        // Fragments are compared by reference. This only adds operations to the caller's
        // transaction; the caller commits. Unlike the public overload, it neither calls
        // hideAllViews on the face-pair fragment nor stops blinking on the file-show fragment.
        if (askFragment != null && askFragment != showFragment) {
            fragmentTransaction.hide(askFragment);
        }
        if (cardShowFragment != null && cardShowFragment != showFragment) {
            cardShowFragment.stopBlink();
            fragmentTransaction.hide(cardShowFragment);
        }
        if (commonFragment != null && commonFragment != showFragment) {
            fragmentTransaction.hide(commonFragment);
        }
        if (facePairFragment != null && facePairFragment != showFragment) {
            facePairFragment.stopBlink();
            fragmentTransaction.hide(facePairFragment);
        }
        if (fileShowFragment != null && fileShowFragment != showFragment) {
            fragmentTransaction.hide(fileShowFragment);
        }
        if (signConfirmFragment != null && signConfirmFragment != showFragment) {
            fragmentTransaction.hide(signConfirmFragment);
        }
        if (stateFragment != null && stateFragment != showFragment) {
            fragmentTransaction.hide(stateFragment);
        }
        if (h5PreLoadFragment != null && h5PreLoadFragment != showFragment) {
            fragmentTransaction.hide(h5PreLoadFragment);
        }
        if (qrCodeSignatureFragment != null && qrCodeSignatureFragment != showFragment) {
            fragmentTransaction.hide(qrCodeSignatureFragment);
        }
    }


    /**
     * The tip text reaches the face-pair fragment only if it exists.
     */
    public void setFacePairTipText(String tipText) {
        if (facePairFragment != null) {
            facePairFragment.setFacePairTipText(tipText);
        }
    }

    /**
     * Here this only calls hideAllViews on the face-pair fragment when it exists.
     */
    public void startFacePairAndHideView() {
        if (facePairFragment != null) {
            facePairFragment.hideAllViews();
        }
    }

    /**
     * The replay button helpers act only after showAskFragment has created the ask fragment.
     */
    public void showAskReplayBtn() {
        if (askFragment != null) {
            askFragment.showAskReplayBtn();
        }
    }

    public void hideAskReplayBtn() {
        if (askFragment != null) {
            askFragment.hideAskReplayBtn();
        }
    }

    /**
     * scrollH5 and signScroll both pass the offset to the H5 fragment; they do nothing before
     * createH5Fragment has produced one.
     */
    public void scrollH5(float scrollY) {
        if (h5PreLoadFragment != null) {
            h5PreLoadFragment.scrollH5(scrollY);
        }
    }

    /**
     * Passed on only when showFacePairFragment has created the fragment.
     */
    public void restartFacePair() {
        if (facePairFragment != null) {
            facePairFragment.restartFacePair();
        }
    }

    /**
     * The pass and reject variants pass the recognition result to the card fragment, or do nothing
     * when it does not exist.
     */
    public void cardShowRecognitionBoxWhenPassed() {
        if (cardShowFragment != null) {
            cardShowFragment.cardShowRecognitionBoxWhenPassed();
        }
    }

    public void cardShowRecognitionBoxWhenRejected() {
        if (cardShowFragment != null) {
            cardShowFragment.cardShowRecognitionBoxWhenRejected();
        }
    }


    /**
     * Same pass-through for the file-show fragment's recognition result.
     */
    public void fileShowRecognitionBoxWhenPassed() {
        if (fileShowFragment != null) {
            fileShowFragment.fileShowRecognitionBoxWhenPassed();
        }
    }

    public void fileShowRecognitionBoxWhenRejected() {
        if (fileShowFragment != null) {
            fileShowFragment.fileShowRecognitionBoxWhenRejected();
        }
    }

    /**
     * Passed to the card fragment only when it exists.
     */
    public void cardShowRemoteConfirm() {
        if (cardShowFragment != null) {
            cardShowFragment.cardShowRemoteConfirm();
        }
    }

    /**
     * Passes the sign-area scroll offset to the H5 fragment when it exists.
     */
    public void signScroll(float scrollY) {
        if (h5PreLoadFragment != null) {
            h5PreLoadFragment.signScroll(scrollY);
        }
    }

    /**
     * Does nothing when no H5 fragment has been created.
     */
    public void refreshSignatureShowH5() {
        if (h5PreLoadFragment != null) {
            h5PreLoadFragment.refreshSignatureShowH5();
        }
    }

    /**
     * Acts on the card fragment only when it exists.
     */
    public void hideLicense() {
        if (cardShowFragment != null) {
            cardShowFragment.hideLicense();
        }
    }

    /**
     * Returns true only when the consumer was handed to the H5 fragment; false tells the caller
     * the consumer was not passed on.
     */
    public boolean afterRemoteReadH5(Consumer<Boolean> consumer) {
        if (h5PreLoadFragment != null) {
            h5PreLoadFragment.afterRemoteReadH5(consumer);
            return true;
        }
        return false;
    }

    /**
     * The hint reaches the ask fragment only once it exists.
     */
    public void showAskHint() {
        if (askFragment != null) {
            askFragment.showAskHint();
        }
    }

    /**
     * Passed to the H5 fragment when it exists.
     */
    public void showSignAndCopyPart() {
        if (h5PreLoadFragment != null) {
            h5PreLoadFragment.showSignAndCopyPart();
        }
    }

    /**
     * Works through the common PhaseFragment type, so it applies to whichever fragment a show
     * method last set.
     */
    public void showAndHideFragmentContent(boolean isShow) {
        if (currentFragment != null) {
            currentFragment.hideAndShowContent(isShow);
        }
    }

}
