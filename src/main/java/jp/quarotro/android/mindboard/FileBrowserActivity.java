package jp.quarotro.android.mindboard;

import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.model.Theme;
import com.dorbevia.theme.ThemeFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.quarotro.android.mindboard.gd.AbstractServiceObserver;
import jp.quarotro.android.mindboard.gd.CloudFileId;
import jp.quarotro.android.mindboard.gd.CloudFileProp;
import jp.quarotro.android.mindboard.gd.MyAccountConfigStorage;
import jp.quarotro.android.mindboard.gd.MyAccountManager;
import jp.quarotro.android.mindboard.gd.MyGoogleAccount;
import jp.quarotro.android.mindboard.gd.PullFilesFromGDrive;
import jp.quarotro.android.mindboard.gd.PullFilesFromGDriveConfig;
import jp.quarotro.android.mindboard.gd.PullFilesFromGDriveObserver;
import jp.quarotro.android.mindboard.gds.IGDriveService;
import jp.quarotro.android.mindboard.model.NodeColors;
import jp.quarotro.android.mindboard.resource.AppStrings;
import jp.quarotro.android.mindboard.auth.TokenResult;
import jp.quarotro.android.mindboard.auth.TokenTask;

/**
 * ファイルブラウザ画面に共通する処理
 */
// CHECKSTYLE.OFF: ClassDataAbstractionCoupling
// CHECKSTYLE.OFF: ClassFanOutComplexity
public abstract class FileBrowserActivity extends BaseBoardActivity
        implements Countable {

    /** REQUEST_EDIT_FILEコード。 */
    public static int REQUEST_EDIT_FILE = 105;

    /** リクエストコード。 */
    private static int REQUEST_DRIVE_SETUP = 125;

    /** REQUEST_OTHER_ACTIVITYコード。 */
    private static int REQUEST_OTHER_ACTIVITY = 999;

    /** アカウント変更後リロードのリクエストコード。 */
    static int REQUEST_RELOAD_ACCOUNT = 201;

    /** アカウントアクセスの再試行。 */
    private static int REQUEST_AUTH_RETRY = 202;

    /** アカウント選択のリクエストコード。 */
    private static int REQUEST_PICK_ACCOUNT = 210;

    /** アカウント選択(アイテム選択後)のリクエストコード。 */
    private static int REQUEST_PICK_ACCOUNT_FOR_ITEM = 211;

    /** リクエストコード。 */
    public static int REQUEST_CANCEL = 299;

    /** クラウドフォルダの利用説明ダイアログID。 */
    private static int DIALOG_ABOUT_CLOUD = 1101;

    /** 選択アイテムのアクション実行説明ダイアログID。 */
    private static int DIALOG_SELECTED_ITEM_INFO = 1102;

    /** ファイル数上限制限のダイアログID。 */
    private static int DIALOG_BUSY = 1201;

    /** フォルダ展開の上限制限ダイアログID。 */
    static int DIALOG_BUSY_FOLDER = 1202;

    /** 通信不可状態。 */
    private static int DIALOG_NOT_READY = 1002;

    /** テーマ選択ダイアログのタグ。 */
    private static String THEME_DIALOG_TAG = "theme_selection_dialog";

    /** 編集中フラグ。 */
    private boolean editingFile;

    /** 編集中のファイルの情報 */
    private Long pendingFileId;

    /** プログレスダイアログ。 */
    private ProgressDialog progressDialog;

    /** リフレッシュ可能なメニュー。 */
    private Menu optionsMenu;

    /** 実行用のスレッドプール。 */
    private ExecutorService executor;

    /** バックアップデータのファイル名。 */
    private static String DATA_ZIP_NAME = "mindboard_data.zip";

    /**
     * ダイアログ用クラウドフォルダ利用に関する説明メッセージチェックボックス。
     * (クラウド保存のファイル関係の利用説明次回以降不可)。
     */
    private OptionCheckBoxLayout aboutView;

    /** テーマ選択時のリスナー。 */
    private ThemeSelectedListener themeListener;

    /** アカウントマネージャ。 */
    private MyAccountManager accountManager;

    /** アカウント構成。 */
    private MyAccountConfigStorage accountConfig;

    /** アカウント構成のコールバック。 */
    private AccountCallbackHolder accountCallbacks;

    /** ファイルブラウザ表示。 */
    private jp.quarotro.android.mindboard.browser.FileBrowserView fileBrowserView;

    /** クラウドの保存ファイルについての説明ダイアログ。 */
    private CloudFolderAboutDialog cloudAboutDialog;

    /** アカウント準備後に処理するローカルアイテム。 */
    jp.quarotro.android.mindboard.browser.ModelItem pendingLocalItem;

    /** フォルダモード。 */
    private FolderMode folderMode = FolderMode.LOCAL_FOLDER_SELECTED;

    /** pull結果の反映を中止するフラグ。 */
    private volatile boolean cancelPulls;

    /** 追跡中のアイテム。 */
    private final List<ItemListener> trackedItems = new ArrayList<ItemListener>();

    /**
     * フォルダモードを取得します。
     * @return フォルダモード
     */
    private FolderMode getFolderMode() {
        // Starts as LOCAL_FOLDER_SELECTED (set again in onCreate); onSelectionReset switches it to
        // CLOUD_FOLDER_SELECTED and onCleared switches it back, so it reflects which folder the
        // view last reported.
        return folderMode;
    }

    /**
     * ファイルを追加できる残りスロットがあるかを判定します。
     * @return 残り（無制限の場合は-1）
     */
    final int getRemainingFileSlots() {
        // -1 is the same "unlimited" sentinel that getFileLimit returns, so callers must test for
        // -1 before treating the value as a count; the other branch subtracts the browser's
        // current file count from the limit.
        int remain = -1;
        if (getFileLimit() != -1) {
            remain = getFileBrowserView().getFileCount();
            remain = getFileLimit() - remain;

            // 負数の場合は0とする
            if (remain < 0) {
                remain = 0;
            }
        }
        return remain;
    }

    /**
     * 実行用のAPIを取得します。
     * @return 実行用のAPI
     */
    private ExecutorService getExecutor() {
        // A single thread means successive PullFilesFromGDrive runs queue one after another
        // instead of overlapping; onDestroy shuts this same executor down.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * クラウドへの保存が可能か状態を判定します。
     * @return クラウド保存が可能ならtrue
     */
    private boolean canUseCloud() {
        // Cloud use depends only on Play services being available; pullCloudFiles checks this on
        // its background thread just before asking for a token.
        boolean enabled = PlayServicesChecker.isPlayServicesAvailable(this);
        return enabled;
    }

    /**
     * 「今後表示しない」チェックボックスの階層レイアウトを取得します。
     * @return 「「今後表示しない」チェックボックスの階層レイアウト」
     */
    private OptionCheckBoxLayout getAboutView() {
        // The anonymous subclass lets the checkbox layout read its labels from this activity's
        // getStrings; the same instance is placed in the about dialog and read again by that
        // dialog's OK handler through isChecked.
        if (aboutView == null) {
            aboutView = new OptionCheckBoxLayout(this) {
                @Override
                protected AppStrings getLabels() {
                    return getStrings();
                }
            };
        }
        return aboutView;
    }

    /**
     * アカウントが選択済みか判定します。
     * @return 選択済みならtrue
     */
    private boolean hasValidAccount() {
        // Delegates the validity check to the stored account against the account manager; this
        // gates pulling, uploading a pending local item and whether the cloud about dialog must be
        // shown.
        MyGoogleAccount account = getGoogleAccount();
        boolean ok = account.hasValidMyGoogleAccount(getAccountManager());
        return ok;
    }

    /**
     * 選択済みのアカウントを取得します。
     * @return アカウント
     */
    final MyGoogleAccount getGoogleAccount() {
        // Reads the account from storage on each call, so an account saved by onActivityResult
        // after the picker is seen immediately by later calls.
        MyGoogleAccount account = getAccountConfig().getMyGoogleAccount();
        return account;
    }

    /**
     * アカウントマネージャを取得します。
     * @return アカウントマネージャ
     */
    private MyAccountManager getAccountManager() {
        if (accountManager == null) {
            // Uses the application context, so the manager keeps no reference to this activity
            // instance.
            accountManager = MyAccountManager.getInstance(getApplicationContext());
        }
        return accountManager;
    }

    /**
     * アカウント構成を取得します。
     * @return アカウント構成
     */
    private MyAccountConfigStorage getAccountConfig() {
        if (accountConfig == null) {
            // Built once per activity and reused; both reads such as the about-message flag and
            // writes such as putMyGoogleAccount go through this one instance.
            accountConfig = new MyAccountConfigStorage(getApplicationContext());
        }
        return accountConfig;
    }

    /**
     * アカウント構成コールバックを取得します。
     * @return アカウント構成コールバック
     */
    private AccountCallbackHolder getAccountCallbacks() {
        // The holder keeps one callback only, so each setCallback replaces the previous one and
        // only the most recent account request is answered in onActivityResult.
        if (accountCallbacks == null) {
            accountCallbacks = new AccountCallbackHolder();
        }
        return accountCallbacks;
    }

    /**
     * クラウドの保存ファイルについての説明ダイアログを取得します。
     * @return クラウドの保存ファイルについての説明ダイアログ
     */
    private CloudFolderAboutDialog getCloudAboutDialog() {
        // Cached so onCreateDialog and every later show use one dialog; callers change its
        // behaviour by swapping the callback before showing it.
        if (cloudAboutDialog == null) {
            cloudAboutDialog = new CloudFolderAboutDialog();
        }
        return cloudAboutDialog;
    }

    /**
     * 選択済みのアイテムを処理します。
     */
    private void uploadPendingLocalItem() {
        // 有効な選択アイテムが存在する場合
        if (pendingLocalItem != null && hasValidAccount()) {

            // アカウントが既知であることを前提
            final String account = getAccountConfig().getMyGoogleAccount().getAccountName();

            // タスクを起動
            new UploadFileTask(this, this, account).execute();
        }
    }

    /**
     * クラウドフォルダ利用に関する説明メッセージのメッセージ表示状態を取得します。
     * @return メッセージを表示する場合true
     */
    private boolean shouldShowAboutCloud() {
        // 表示が指定されている場合に加え、アカウントが未選択の場合も
        // 表示する
        boolean should = getAccountConfig().isShowAboutCloudFolderMessage() ||
                !hasValidAccount();
        // True when the user has not turned the message off, and also whenever no valid account is
        // stored, so a user without an account sees the explanation even after unticking it.
        return should;
    }

    /**
     * 現在のpullのリクエストをキャンセルします。runOnUiThreadの後続処理を除外します。
     */
    private synchronized void cancelPulls() {
        // Only sets the flag; the pull keeps running, but the start runnable and the pulled
        // callback check it and skip their UI work. The flag goes back to false when a new pull
        // starts and when done is reported.
        cancelPulls = true;
    }

    /**
     * クラウドフォルダにアクセス可能な状態か判定し、必要に応じて説明ダイアログを表示します。
     */
    final void checkCloudFolderAccess() {

        // Nothing happens in local folder mode; cloud access is only prepared once the view has
        // switched the mode to cloud.
        final boolean cloudActive = (getFolderMode() == FolderMode.CLOUD_FOLDER_SELECTED);

        if (cloudActive) {
            // The about dialog's OK button is what continues to ensureCloudAccount; Cancel leaves
            // the mode as cloud but starts no pull.
            if (shouldShowAboutCloud()) {

                // 説明ダイアログの確認後にアカウントを準備
                getCloudAboutDialog().setCallback(
                        new AboutDialogCallback() {
                            @Override
                            public void onConfirm() {
                                ensureCloudAccount();
                            }

                            @Override
                            public void onCancel() {
                                // 特に処理なし
                            }
                        });

                // showDialog is the managed-dialog API, so the dialog is built once by
                // onCreateDialog; runOnUiThread makes the show happen on the UI thread whatever
                // thread called this method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(DIALOG_ABOUT_CLOUD);
                    }
                });
            } else {
                // No explanation needed, so account setup and pulling start right away.
                ensureCloudAccount();
            }
        }
    }

    /**
     * クラウドアカウント設定を準備します。
     */
    private void ensureCloudAccount() {
        if (!hasValidAccount()) {
            // The callback must be registered before the picker starts, because the picker result
            // arrives later in onActivityResult, which reads whatever callback is stored in the
            // holder at that time.
            getAccountCallbacks().setCallback(new AccountCallback() {
                @Override
                public void onAccountReady() {
                    pullCloudFiles();
                }

                @Override
                public void onAccountFailed() {
                    // 何も処理しない
                }
            });

            // アカウント選択画面から再開されるため、以後の処理は
            // onActivityResultに委譲
            final Intent intent = AccountPicker.newChooseAccountIntent(
                    null, null, new String[] {
                        "com.google"
                    }, false, null, null, null, null);

            // The picker result returns with REQUEST_PICK_ACCOUNT; on success the account is saved
            // and onAccountReady calls pullCloudFiles, while on cancel onAccountFailed does
            // nothing.
            startActivityForResult(intent, REQUEST_PICK_ACCOUNT);
        } else {
            // An account is already valid, so files are pulled without showing the picker.
            pullCloudFiles();
        }
    }

    /**
     * クラウドのファイルを取得します。
     */
    private synchronized void pullCloudFiles() {
        // Without a valid account this is a silent no-op; callers reach it only after account
        // setup has succeeded.
        if (hasValidAccount()) {
            // GoogleAuthUtil.getToken blocks on the network and must not run on the main thread,
            // so the token request runs in doInBackground of a fresh AsyncTask created on each
            // call.
            new AsyncTask<Object, Integer, Object>() {

                /** アクティブ状態。 */
                private boolean busy;

                /**
                 * ダウンロード処理の本体です。
                 * @param token トークン情報
                 * @param observer オブザーバ
                 */
                private void startPull(final String token,
                        PullFilesFromGDriveObserver observer) {
                    // The config pairs the stored account with the token just obtained; the pull
                    // itself gets the drive service, the board store and the view's observer for
                    // generating cloud item content.
                    PullFilesFromGDriveConfig config =
                            new PullFilesFromGDriveConfig(getGoogleAccount(), token);
                    PullFilesFromGDrive pullTask = new PullFilesFromGDrive(
                            getDriveService(), config, observer, getBoardStore(),
                            getFileBrowserView().getCloudFileItemContentGenerateObserver());
                    // Runs on the shared single-thread executor, so the pull continues after this
                    // AsyncTask returns and any later pull waits behind it.
                    pullTask.process(getExecutor());
                }

                @Override
                protected Object doInBackground(Object... params) {
                    // アクティブ状態でない場合のみ
                    if (!busy) {
                        final Activity activity = FileBrowserActivity.this;
                        // Play services is checked here on the background thread; if it is
                        // unavailable the task ends with no token request and no feedback.
                        if (canUseCloud()) {

                            final String token;

                            String v1 = null;

                            // Requests a token for the stored account name with the Drive OAuth
                            // scope; the account was saved by the picker branch of
                            // onActivityResult.
                            try {
                                v1 = GoogleAuthUtil.getToken(activity,
                                        getAccountConfig().getMyGoogleAccount().getAccountName(),
                                        "oauth2:https://www.googleapis.com/auth/drive");
                            } catch (UserRecoverableAuthException e) {
                                // 再試行
                                startActivityForResult(e.getIntent(), REQUEST_AUTH_RETRY);
                                // A recoverable auth error carries an intent for the consent
                                // screen; it is started with REQUEST_AUTH_RETRY, and a RESULT_OK
                                // there calls pullCloudFiles again. Every failure path leaves the
                                // token null, so no pull starts.
                                v1 = null;
                            } catch (GoogleAuthException e) {
                                v1 = null;
                            } catch (IOException e) {
                                v1 = null;
                            }

                            token = v1;

                            // 有効なトークンの場合のみ処理
                            if (token != null) {

                                // busy belongs to this task instance and is cleared by done;
                                // cancelPulls is reset so a cancel left over from an earlier cloud
                                // visit does not suppress this pull's results.
                                busy = true;
                                cancelPulls = false;

                                startPull(token, new PullFilesFromGDriveObserver() {

                                    @Override
                                    public void start() {
                                        // The toast and the layout refresh touch views, so they
                                        // are posted to the UI thread, and they are skipped if the
                                        // user left the cloud folder in the meantime.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!cancelPulls) {
                                                    Toast.makeText(activity,
                                                            getResources().getText(
                                                                    getStrings().getProcessingPleaseWait()),
                                                            Toast.LENGTH_SHORT).show();
                                                    getFileBrowserView().refreshLayout();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void pulled(CloudFileId fileId,
                                            CloudFileProp fileProps) {
                                        // The flag is checked on the reporting thread before
                                        // posting; the posted ItemOpenRunnable does not check it
                                        // again, so an item posted just before a cancel is still
                                        // added.
                                        if (!cancelPulls) {
                                            runOnUiThread(new ItemOpenRunnable(
                                                    getFileBrowserView(), fileId, fileProps));
                                        }
                                    }

                                    @Override
                                    public void done(AbstractServiceObserver.Result result) {
                                        // Completion clears both flags whatever the result, then
                                        // refreshes the menu on the UI thread because the
                                        // selection may have changed during the pull.
                                        busy = false;
                                        cancelPulls = false;

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshMenu();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                    // The task produces no result; all output reaches the UI through the observer
                    // callbacks above.
                    return null;
                }
            }.execute();
        }
    }

    /**
     * 編集中のファイルIDを取得します。
     * @return ファイルID
     */
    private Long getPendingFileId() {
        return pendingFileId;
    }

    /**
     * 選択状態がアクション実行可能な場合にダイアログを表示します。
     */
    private final void showItemActionDialog() {
        {
            // A local selection takes priority: when one exists only the local dialog is shown and
            // the method returns before checking for a cloud selection.
            jp.quarotro.android.mindboard.browser.ModelItem selectedItem =
                    getFileBrowserView().getSelectedLocalFileItem();
            if (selectedItem != null) {
                // コンテキストメニューの作成
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The constructor sets the builder's title, message and buttons; the dialog object
                // stays reachable only through the listeners it installed.
                new LocalItemActionDialog(builder, selectedItem);
                builder.show();
                return;
            }
        }

        {
            jp.quarotro.android.mindboard.browser.CloudFileItem selectedItem =
                    getFileBrowserView()
                            .getSelectedCloudFileItem();
            // Reached only when no local item is selected; with neither kind selected nothing is
            // shown.
            if (selectedItem != null) {
                // コンテキストメニューの作成
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                new CloudItemActionDialog(builder, selectedItem);
                builder.show();
                return;
            }
        }

    }

    /**
     * ローカルのデータをエクスポートします。
     */
    private void backupData() {
        // Export has no file-limit check; only restore, which adds files, is gated.
        new BackupDataTask(this).execute();
    }

    /**
     * 保存したデータをインポートします。
     */
    private void restoreData() {
        // Restoring adds files, so at the limit the busy dialog is shown instead and no task
        // starts.
        if (isFileLimitReached()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_BUSY);
                }
            });
        } else {
            new RestoreDataTask(this).execute();
        }
    }

    /**
     * プログレスダイアログを取得します。
     * @return プログレスダイアログ
     */
    private ProgressDialog getProgressDialog() {
        // Built lazily and cleared to null by the task bases' hideProgress, so each task after a
        // dismissal gets a fresh dialog; it is indeterminate and not cancelable by the user.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            final String text = getResources().getString(getStrings().getProcessingPleaseWait());
            progressDialog.setMessage(text);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

    /**
     * メッセージ表示ダイアログを生成します。
     * @param positiveLabel 確認ボタンラベルID
     * @param titleId タイトルID
     * @param messageId メッセージID
     * @return メッセージ表示ダイアログ
     */
    private Dialog createMessageDialog(final int positiveLabel, final int titleId,
            final int messageId) {
        // The message resource is passed through Html.fromHtml, so message strings may contain
        // markup; the OK button only lets the dialog close.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage(toHtmlText(getResources().getText(messageId)));
        builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 何もしない
            }
        });
        final Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * バックアップデータ用のファイルを取得します。
     * @param dir 保存フォルダ
     * @return ファイル
     */
    private File getDataZipFile(final File dir) {
        // The backup archive always has the same fixed name inside the given directory, so
        // showBackupDialog's existence check and the backup and restore tasks can agree on one
        // path when they use this method.
        final File file = new File(dir, DATA_ZIP_NAME);
        return file;
    }

    /**
     * 他のクラスからバックアップデータ用のファイルを取得します。
     * @param activity アクティビティ
     * @param dir 保存フォルダ
     * @return ファイル
     */
    static File dataZipFileOf(FileBrowserActivity activity, File dir) {
        // A static entry point that reaches the private getDataZipFile through an activity
        // reference, for code that holds the activity but cannot call the private method.
        return activity.getDataZipFile(dir);
    }

    /**
     * テキストをHTMLとして解釈した表示用テキストに変換します。
     * @param rawText 元テキスト
     * @return 表示用のテキスト
     */
    private static CharSequence toHtmlText(final CharSequence rawText) {
        // The raw text is converted to a String first, so any styling already on the CharSequence
        // is dropped and only HTML tags in the text count.
        CharSequence seq = Html.fromHtml(rawText.toString());
        return seq;
    }

    /**
     * 選択状態に応じてメニューの状態を更新します。
     * @param menu メニュー
     */
    private void updateMenu(final Menu menu) {
        // selected is true when either a local model item or a cloud item is selected; both kinds
        // enable the remove item below.
        final boolean selected;
        {
            jp.quarotro.android.mindboard.browser.ModelItem selectedItem =
                    getFileBrowserView().getSelectedLocalFileItem();
            boolean selectedItemStatus = (selectedItem != null);

            boolean selectedCloudItem = getFileBrowserView()
                    .getSelectedCloudFileItem() != null;

            selected = selectedItemStatus || selectedCloudItem;
        }

        // Computed once and used by the duplicate item; with the free limit of 10 and 10 files it
        // becomes true.
        boolean limitReached = isFileLimitReached();

        getStorageProvider().isStorageAvailable();

        // 新規ファイルメニュー
        final MenuItem newItem = menu.findItem(getStrings().getAddFileId());
        // Enabled first; when isEnabledByDefault holds, folder mode then decides: enabled with the
        // normal icon in local mode, disabled with the disabled icon in cloud mode. Otherwise the
        // item stays enabled and its icon is left unchanged.
        newItem.setEnabled(true);
        if (isEnabledByDefault()) {
            if (getFolderMode() == FolderMode.LOCAL_FOLDER_SELECTED) {
                newItem.setIcon(getStrings().getMbAddFileDrawable());
                newItem.setEnabled(true);
            } else {
                newItem.setIcon(getStrings().getMbAddFileDisabledDrawable());
                newItem.setEnabled(false);
            }
        }

        // 同期メニュー
        boolean syncMenu = !limitReached && selected &&
                getFolderMode() != FolderMode.CLOUD_FOLDER_SELECTED;
        // Duplicate needs a selection, room below the file limit and local mode; for example 3
        // free-edition files with one selected and local mode enabled gives true, while in cloud
        // mode it gives false.
        MenuItem syncItem = menu.findItem(getStrings().getDuplicateFileId());
        syncItem.setEnabled(syncMenu);
        if (isEnabledByDefault()) {
            if (syncMenu) {
                syncItem.setIcon(getStrings().getMbCopyFileDrawable());
            } else {
                syncItem.setIcon(getStrings().getMbCopyFileDisabledDrawable());
            }
        }

        // 詳細メニュー
        MenuItem infoItem = menu.findItem(getStrings().getRemoveFileId());
        // Remove is enabled for any selection, local or cloud; showItemActionDialog then picks the
        // matching confirmation dialog.
        infoItem.setEnabled(selected);
        if (isEnabledByDefault()) {
            if (selected) {
                infoItem.setIcon(getStrings().getMbDeleteFileDrawable());
            } else {
                infoItem.setIcon(getStrings().getMbDeleteFileDisabledDrawable());
            }
        }

    }

    /**
     * テーマが選択されたことを通知します。
     * @param documentSettings ドキュメント設定
     */
    private void notifyThemeSelected(DocumentSettings documentSettings) {
        // The listener was stored by showThemeSelection; when none has been stored the theme
        // dialog's choice is ignored.
        if (themeListener != null) {
            themeListener.onThemeSelected(documentSettings);
        }
    }

    /**
     * 編集中のファイルIDを設定します。
     * @param fileId ファイルID。選択のみの場合はnull
     */
    private void setPendingFileId(Long fileId) {
        // Null means nothing is waiting on an edit; openFileForEdit stores the id so that
        // onActivityResult can refresh that item after the editor closes.
        pendingFileId = fileId;
    }

    /**
     * 新規テーマの選択。
     * @param themeList テーマリスト
     * @param listener 完了時の対応
     */
    private void showThemeSelection(final List<Theme> themeList,
            final ThemeSelectedListener listener) {

        // The listener is kept on the activity because the DialogFragment does not hold it; the
        // fragment calls notifyThemeSelected on its host activity, which forwards here.
        themeListener = listener;

        final ThemeSelectionDialog dialog = new ThemeSelectionDialog();

        // Only enum names are passed in the arguments bundle; the dialog maps them to display
        // labels and drops any name it has no label for.
        final String[] names = new String[themeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = themeList.get(i).name();
        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("themeNameArray", names);
        dialog.setArguments(bundle);
        // The fragment manager shows the dialog under a fixed tag.
        dialog.show(getFragmentManager(), THEME_DIALOG_TAG);
    }

    /**
     * クラウドのアイテムを削除します。
     * @param cloudItem 対象の選択ボックス
     */
    private void deleteCloudItem(
            final jp.quarotro.android.mindboard.browser.CloudFileItem cloudItem) {

        // アカウントが既知であることを前提
        final String account = getAccountConfig().getMyGoogleAccount().getAccountName();

        // タスクを起動
        new DeleteCloudFileTask(this, this, account, cloudItem).execute();
    }

    /**
     * クラウドアイテムの選択を処理します。
     * @param cloudItem クラウド選択ボックス
     * @param slot 生成枠
     */
    private void handleCloudItemSelected(
            jp.quarotro.android.mindboard.browser.CloudFileItem cloudItem, final int slot) {

        // The same limit gate as restoring and creating: importing a cloud file adds a local file,
        // so at the limit only the busy dialog is shown.
        if (isFileLimitReached()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_BUSY);
                }
            });

            // アイテムの選択解除
            getFileBrowserView().invalidate();
        } else {

            // The slot value comes from the view's onCloudFileSelected callback and is passed to
            // the import task unchanged.
            new ImportCloudFileTask(this, cloudItem, slot).execute();
        }

    }

    /**
     * ローカルアイテムの選択を処理します。
     * @param item アイテム
     */
    private void handleLocalItemSelected(final jp.quarotro.android.mindboard.browser.ModelItem item) {
        // A local item goes through the same about dialog and account checks as browsing the cloud
        // folder, but ends in storing the item and uploading it instead of pulling.
        if (shouldShowAboutCloud()) {
            // 説明ダイアログの確認後にアカウントを準備
            getCloudAboutDialog().setCallback(
                    new AboutDialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Confirming the explanation continues to account setup for this item;
                            // Cancel drops the selection request without uploading.
                            ensureAccountForLocalItem(item);
                        }

                        @Override
                        public void onCancel() {
                            // 特に処理なし
                        }
                    });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_ABOUT_CLOUD);
                }
            });
        } else {
            // No explanation needed, so the account check and upload start directly.
            ensureAccountForLocalItem(item);
        }
    }

    /**
     * フォルダモードを設定します。
     * @param mode フォルダモード
     */
    private void setFolderMode(FolderMode mode) {
        // Only the view's listener changes the mode: onSelectionReset sets cloud and onCleared
        // sets local.
        this.folderMode = mode;
    }

    /**
     * ローカル選択時のアカウントの選択を行います。
     * @param item アイテム
     */
    private void ensureAccountForLocalItem(final jp.quarotro.android.mindboard.browser.ModelItem item) {

        // Same picker pattern as ensureCloudAccount, but the registered callback stores the item,
        // which in turn starts the upload.
        if (!hasValidAccount()) {
            getAccountCallbacks().setCallback(new AccountCallback() {
                @Override
                public void onAccountReady() {
                    setPendingLocalItem(item);
                }

                @Override
                public void onAccountFailed() {
                    // 何も処理しない
                }
            });

            // アカウント選択画面から再開されるため、以後の処理は
            // onActivityResultに委譲
            final Intent intent = AccountPicker.newChooseAccountIntent(
                    null, null, new String[] {
                        "com.google"
                    }, false, null, null, null, null);
            // The result comes back with REQUEST_PICK_ACCOUNT_FOR_ITEM, which onActivityResult
            // handles exactly like REQUEST_PICK_ACCOUNT; only the callback differs.
            startActivityForResult(intent, REQUEST_PICK_ACCOUNT_FOR_ITEM);
        } else {
            // The account is already valid, so the item is stored and uploaded right away.
            setPendingLocalItem(item);
        }
    }

    /**
     * 保留状態の選択アイテムを設定します。
     * @param item アイテム
     */
    private void setPendingLocalItem(final jp.quarotro.android.mindboard.browser.ModelItem item) {
        // The item is kept even if the upload cannot start, so a later REQUEST_RELOAD_ACCOUNT
        // result with RESULT_OK calls uploadPendingLocalItem again for it.
        pendingLocalItem = item;
        uploadPendingLocalItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected abstract AppStrings getStrings();

    /**
     * 指定されたファイルIDのマインドマップを開きます。
     * @param id ID
     * @param intent 編集インテント
     */
    public final void openFileForEdit(long id, Intent intent) {

        // While an editor result is pending, further open requests do nothing; onActivityResult
        // clears the flag for REQUEST_EDIT_FILE, which allows the next edit. The id goes in as
        // decimal text, so id 42 becomes the extra "42".
        if (!isEditingFile()) {

            // 編集フラグを設定
            setEditingFile(true);

            // 保留状態のファイルIDを設定
            setPendingFileId(id);

            // エディタ画面へ移動
            intent.putExtra("fileId", Long.toString(id));
            // Started for a result so that onActivityResult can refresh the edited item and its
            // thumbnail afterwards.
            startActivityForResult(intent, REQUEST_EDIT_FILE);
        }
    }

    /**
     * 指定されたアクティビティを起動します。
     * @param activityClass アクティビティ
     */
    public final void launchActivity(Class activityClass) {
        // Whatever the launched activity does, its return runs the REQUEST_OTHER_ACTIVITY branch,
        // which reloads the account and resets the tabs to the first one.
        startActivityForResult(new Intent(this, activityClass), REQUEST_OTHER_ACTIVITY);
    }

    /**
     * 新規ファイルを指定テーマで作成して開きます。
     * @param intent 編集Intent
     * @param themeResult テーマ
     * @return 常にtrue
     */
    public final boolean openFileWithTheme(Intent intent, DocumentSettings themeResult) {

        // 生成上限のチェック
        if (isFileLimitReached()) {
            // At the limit only the busy dialog is shown and no entry is created; the method still
            // returns true.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(DIALOG_BUSY);
                }
            });
        } else {

            // 選択ボックスタブ
            jp.quarotro.android.mindboard.browser.FileBrowserView browserView = getFileBrowserView();

            // 所与の選択ボックスの選択状態をクリア
            browserView.clearSelectionState();

            // 新規のデータを生成して保存、プロパティを新規設定
            long newId = getBoardStore().addEntry(
                    browserView.getSelectedTabIndex(), themeResult);

            // 新規設定したファイルを選択
            browserView.clearSelection();
            // The board store creates the entry in the currently selected tab with the chosen
            // settings and returns its id; the view's selection is reset and moved to that id
            // before the editor opens.
            browserView.setSelectedForLocalFileItem(newId);

            // 編集画面を開く
            openFileForEdit(newId, intent);
        }

        // The result does not tell whether a file was created; callers such as the theme listener
        // ignore it.
        return true;
    }

    /**
     * 編集中のフラグを設定します。
     * @param editingFile 編集中のフラグ
     */
    public final void setEditingFile(boolean editingFile) {
        // Set true by openFileForEdit and back to false by onCreate and the REQUEST_EDIT_FILE
        // result.
        this.editingFile = editingFile;
    }

    /**
     * 新規のエディタのインテントを取得します。
     */
    protected abstract Intent getEditorIntent();

    /**
     * ファイル数の上限を取得します。
     * @return 上限（無制限の場合は-1）
     */
    public final int getFileLimit() {
        // 10 files unless the edition is paid and not free, which gives -1 (unlimited); when both
        // edition checks are true the free limit of 10 still applies.
        int limit = 10;
        if (!isFreeEdition() && isPaidEdition()) {
            // 課金版は無制限
            limit = -1;
        }
        return limit;
    }

    /** {@inheritDoc} */
    @Override
    public final int count() {
        // Unlike getFileLimit, a paid edition counts as 100 here rather than unlimited; the free
        // edition and any other case give 10.
        int count;
        if (isFreeEdition()) {
            // 無料版
            count = 10;
        } else if (isPaidEdition()) {
            // 有料版
            count = 100;
        } else {
            count = 10;
        }
        return count;
    }

    /**
     * ファイルの上限到達かを判定します。
     * @return 上限ならtrue
     */
    public final boolean isFileLimitReached() {
        // -1 never reaches the limit; otherwise the limit is reached once the count is equal or
        // greater, so a limit of 10 with 10 files gives true and 9 files gives false.
        boolean limit = false;
        if (getFileLimit() != -1 && getFileLimit() <= getFileBrowserView().getFileCount()) {
            limit = true;
        }
        return limit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // Handled whatever the editor's result code is, because the entry may have been changed or
        // created even if the editor reports cancel.
        if (REQUEST_EDIT_FILE == requestCode) {

            // 編集中ファイルを未設定状態にする
            setEditingFile(false);

            // 編集中ファイルIDを取得
            final Long id = getPendingFileId();

            // 編集したファイルが存在する場合
            if (id != null) {

                // 編集済みのアイテムを同期
                final jp.quarotro.android.mindboard.browser.FileBrowserView browserView =
                        getFileBrowserView();

                // The item data, its thumbnail and the drawing are refreshed in that order for the
                // id stored by openFileForEdit.
                browserView.updateLocalItem(id);

                // サムネイルを更新
                browserView.requestThumbnail(id);

                // 再描画
                browserView.invalidate();
            }
        }

        // Any activity started by launchActivity may have changed settings or the account, so
        // screen-on handling and the account are reloaded and the browser goes back to the first
        // tab with nothing selected.
        if (REQUEST_OTHER_ACTIVITY == requestCode) {
            updateKeepScreenOn();

            // アカウントのリロード
            reloadAccount();

            // 選択を解除
            final jp.quarotro.android.mindboard.browser.FileBrowserView browserView =
                    getFileBrowserView();

            // タブ状態をリセット
            browserView.resetTabBar();

            // タブ0のみに戻す
            browserView.setSelectedTabIndex(0);

            // 既存の選択を解除
            browserView.clearSelection();
        }

        // On success, retries uploading the local item stored in pendingLocalItem;
        // uploadPendingLocalItem itself does nothing when no item is pending or the account is
        // still invalid.
        if (REQUEST_RELOAD_ACCOUNT == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // 選択アイテムのアップロードを実行
                uploadPendingLocalItem();
            }
        }

        // The user accepted the consent screen, so the pull is started again and asks for a new
        // token.
        if (REQUEST_AUTH_RETRY == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                pullCloudFiles();
            }
        }

        // Both picker request codes share this branch; the callback last stored by
        // ensureCloudAccount or ensureAccountForLocalItem decides what follows. On success the
        // chosen account name is saved and reloaded before onAccountReady runs, so hasValidAccount
        // sees it.
        if (REQUEST_PICK_ACCOUNT == requestCode || REQUEST_PICK_ACCOUNT_FOR_ITEM == requestCode) {
            if (resultCode == RESULT_OK) {
                // アカウント名をもらう
                final String accountName = data
                        .getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

                // アカウントを保存
                getAccountConfig().putMyGoogleAccount(new MyGoogleAccount(accountName));

                // アカウントのリロード
                reloadAccount();

                // コールバック
                final AccountCallback callback = getAccountCallbacks().getCallback();
                // The holder may never have been given a callback, in which case the account is
                // saved and nothing further happens.
                if (callback != null) {
                    callback.onAccountReady();
                }
            } else {
                // コールバック
                final AccountCallback callback = getAccountCallbacks().getCallback();
                if (callback != null) {
                    // Both callbacks registered in this class do nothing on failure, so cancelling
                    // the picker only leaves things as they were.
                    callback.onAccountFailed();
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getFileBrowserView runs, because that method finds the
        // view by id and registers its listener on first use.
        super.onCreate(savedInstanceState);
        setContentView(getStrings().getFilechooserLayout());

        // 開始の状態では、ローカルフォルダを選択
        setFolderMode(FolderMode.LOCAL_FOLDER_SELECTED);

        // アクションバーを設定
        final ActionBar bar = getActionBar();
        // Standard navigation with the title and home icon hidden leaves the action bar to the
        // menu items configured in onCreateOptionsMenu.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(false);

        // ファイルブラウザ表示のレイヤーを設定
        LayerUtil.useSoftwareLayer(getFileBrowserView());

        // 画面スリープの制御を初期化
        updateKeepScreenOn();

        // アクションバーの高さの提供元を設定
        getFileBrowserView().setActionBarHeightValueProvider(
                new ActionBarHeightProvider(
                        this));

        // 編集中ファイルを未設定状態にする
        setEditingFile(false);

        // メイン画面の背景色を設定
        findViewById(getStrings().getMyFileFinderId()).setBackgroundColor(
                NodeColors.BACKGROUND_COLOR);

    }

    /**
     * ダイアログを表示します。
     */
    @Override
    protected final Dialog onCreateDialog(int id) {
        // With the managed dialog API this runs once per id and the activity keeps the result, so
        // the edition-specific texts below are chosen when the dialog is first shown.
        final Dialog dialog;

        if (id == DIALOG_ABOUT_CLOUD) {
            // Returns the cached about dialog; its buttons read the callback field when clicked,
            // so callbacks swapped later still take effect.
            dialog = getCloudAboutDialog().getDialog();
        } else if (id == DIALOG_NOT_READY) {

            dialog = createMessageDialog(getStrings()
                    .getOkButtonLabel(),
                    getStrings().getDialogNetworkNotConnectedTitleLabel(), getStrings().getDialogNetworkNotConnectedMsgLabel());
        } else if (id == DIALOG_SELECTED_ITEM_INFO) {

            dialog = createMessageDialog(getStrings()
                    .getOkButtonLabel(),
                    getStrings().getDialogCloudFilePreviewTitleLabel(), getStrings().getDialogCloudFilePreviewMsgLabel());
        } else if (id == DIALOG_BUSY) {

            final int positiveLabel = getStrings().getOkButtonLabel();

            int titleId;
            int messageId;
            Dialog created = null;
            // Free edition is checked first; a paid edition gets the standard texts, and if
            // neither check holds the superclass handles the id.
            if (isFreeEdition()) {
                titleId = getStrings().getDialogFreeEditionReachMaxBoardCountTitleLabel();
                messageId = getStrings().getDialogFreeEditionReachMaxBoardCountMsgLabel();
                created = createMessageDialog(positiveLabel,
                        titleId, messageId);
            } else if (isPaidEdition()) {
                titleId = getStrings().getDialogStdEditionReachMaxBoardCountTitleLabel();
                messageId = getStrings().getDialogStdEditionReachMaxBoardCountMsgLabel();
                created = createMessageDialog(positiveLabel,
                        titleId, messageId);
            }

            dialog = created != null ? created : super.onCreateDialog(id);
        } else if (id == DIALOG_BUSY_FOLDER) {

            final int positiveLabel = getStrings().getOkButtonLabel();

            int titleId;
            int messageId;
            Dialog created = null;
            // The same edition choice as DIALOG_BUSY, with texts for reaching the limit in the
            // cloud folder.
            if (isFreeEdition()) {
                titleId = getStrings().getDialogFreeEditionReachMaxBoardCountInCloudFolderTitleLabel();
                messageId = getStrings().getDialogFreeEditionReachMaxBoardCountInCloudFolderMsgLabel();
                created = createMessageDialog(positiveLabel, titleId, messageId);
            } else if (isPaidEdition()) {
                titleId = getStrings().getDialogStdEditionReachMaxBoardCountInCloudFolderTitleLabel();
                messageId = getStrings().getDialogStdEditionReachMaxBoardCountInCloudFolderMsgLabel();
                created = createMessageDialog(positiveLabel, titleId, messageId);
            }

            dialog = created != null ? created : super.onCreateDialog(id);
        } else {
            // Ids not listed here, such as ERROR_DIALOG_ID used by showBackupDialog, go to the
            // superclass.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        // The menu comes from a resource supplied by getStrings; the positions 0, 1 and 2 used
        // below depend on the order of its items, while updateMenu finds them by id.
        inflater.inflate(getStrings().getFilechooserMenu(), menu);

        {
            // 新規ファイルメニュー
            final MenuItem newItem = menu.getItem(0);
            newItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        {
            // 同期メニュー
            final MenuItem syncItem = menu.getItem(1);
            syncItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        {
            // 詳細メニュー
            final MenuItem detailItem = menu.getItem(2);
            detailItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // Returning true makes the menu show; onPrepareOptionsMenu then sets enabled states and
        // icons.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown stops new pulls from being queued; a pull already queued or running still runs
        // on the executor thread.
        getExecutor().shutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        final Context context = getApplicationContext();
        boolean consumed;
        // When the setting is on, the back key is consumed and the activity stays; other keys and
        // the setting off go to the superclass.
        if (SettingsActivity.isPreventBackButton(context) && keyCode == KeyEvent.KEYCODE_BACK) {
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem mi) {
        boolean consumed = false;

        final int id = mi.getItemId();

        if (id == getStrings().getAddFileId()) {

            // Only themes enabled in settings are offered: none falls back to the default theme,
            // one is used directly, and two or more open the selection dialog, whose choice ends
            // in openFileWithTheme.
            List<Theme> themeList = SettingsActivity
                    .getEnabledThemes(getApplicationContext());

            if (themeList.size() < 1) {
                // テーマなしの場合

                final DocumentSettings themeResult = ThemeFactory.getDefaultTheme();

                // 新規ファイル生成
                openFileWithTheme(getEditorIntent(), themeResult);

            } else if (themeList.size() == 1) {
                // テーマが1つの場合

                final DocumentSettings themeResult =
                        ThemeFactory.themeOf(themeList.get(0));

                // 新規ファイル生成
                openFileWithTheme(getEditorIntent(), themeResult);
            } else {
                // 複数テーマの場合
                showThemeSelection(themeList, new ThemeSelectedListener() {
                    @Override
                    public void onThemeSelected(DocumentSettings result) {
                        openFileWithTheme(getEditorIntent(), result);
                    }
                });
            }
            // The add item counts as handled even when the limit or the dialog stops a file from
            // being created.
            consumed = true;
        } else if (id == getStrings().getDuplicateFileId()) {
            // Duplicate always reports handled; the task works on the current selection.
            consumed = duplicateSelectedFile();
        } else if (id == getStrings().getRemoveFileId()) {
            // Despite the menu's remove label lookups, this shows the confirmation dialog chosen
            // by selection kind, local or cloud.
            showItemActionDialog();
            consumed = true;
        } else if (id == getStrings().getManageDataId()) {
            consumed = showBackupDialog();
        }
        // Unknown ids return false so the framework can pass them on.
        return consumed;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is kept so that refreshMenu can update items when the selection changes outside
        // the prepare cycle.
        optionsMenu = menu;
        updateMenu(menu);

        return true;
    }

    /**
     * ファイルブラウザ表示を取得します。
     * @return ファイルブラウザ表示
     */
    public final jp.quarotro.android.mindboard.browser.FileBrowserView getFileBrowserView() {
        // First use binds the view from the layout, gives it the board store and registers the
        // listener; later calls return the same instance, so the listener is registered only once.
        if (fileBrowserView == null) {
            // レイアウトからビューを取得
            fileBrowserView = (jp.quarotro.android.mindboard.browser.FileBrowserView) findViewById(
                    getStrings().getMyFileFinderId());

            // ファイルマネージャを設定
            fileBrowserView.setFileManager(getBoardStore());

            // The listener turns view gestures into activity actions: a selection change refreshes
            // the menu, tapping a selected item opens or previews it, selecting the cloud folder
            // starts cloud access and clearing returns to local mode.
            fileBrowserView.addListener(new jp.quarotro.android.mindboard.browser.SelectionListener() {

                @Override
                public void onSelectionStateChanged(
                        jp.quarotro.android.mindboard.browser.SelectionListener.SelectionChange state,
                        jp.quarotro.android.mindboard.browser.CloudFileItem cloudFileItem) {

                    if (state == SelectionChange.CLEAR_SELECTION) {
                        refreshMenu();
                    }

                    if (state == SelectionChange.UNSELECTED_ITEM_SELECTED) {
                        refreshMenu();
                    }

                    if (state == SelectionChange.SELECTED_ITEM_SELECTED) {
                        refreshMenu();

                        // A second tap on an already selected cloud item shows the preview info
                        // dialog instead of opening it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(DIALOG_SELECTED_ITEM_INFO);
                            }
                        });
                    }
                }

                @Override
                public void onModelSelectionChanged(
                        jp.quarotro.android.mindboard.browser.SelectionListener.ModelSelectionChange state,
                        jp.quarotro.android.mindboard.browser.ModelItem modelItem) {

                    if (state == ModelSelectionChange.CLEAR_SELECTION) {
                        refreshMenu();
                    }

                    if (state == ModelSelectionChange.UNSELECTED_ITEM_SELECTED) {
                        refreshMenu();
                    }

                    // A second tap on an already selected local item opens it in the editor using
                    // the model's id.
                    if (state == ModelSelectionChange.SELECTED_ITEM_SELECTED) {

                        // IDベースでの編集実施
                        final long fileId = modelItem.getModel().getId();
                        openFileForEdit(fileId, getEditorIntent());
                    }
                }

                @Override
                public void onCloudFileSelected(jp.quarotro.android.mindboard.browser.CloudFileItem cloudItem,
                        final int slot) {

                    // ネットワークの接続確認
                    if (isNetworkConnected()) {
                        handleCloudItemSelected(cloudItem, slot);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(DIALOG_NOT_READY);
                            }
                        });
                    }
                }

                @Override
                public void onSelectionReset() {
                    // The mode switches to cloud before the network check, so offline the view is
                    // in cloud mode with the not-ready dialog and no pull.
                    setFolderMode(FolderMode.CLOUD_FOLDER_SELECTED);

                    // クラウドフォルダの認証が可能か判定
                    // ネットワークの接続確認
                    if (isNetworkConnected()) {

                        checkCloudFolderAccess();

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(DIALOG_NOT_READY);
                            }
                        });
                    }
                }

                @Override
                public void onModelSelected(final jp.quarotro.android.mindboard.browser.ModelItem modelItem) {

                    // ネットワークの接続確認
                    if (isNetworkConnected()) {
                        // Selecting a local model leads to the about dialog, account setup and
                        // upload flow of handleLocalItemSelected.
                        handleLocalItemSelected(modelItem);

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(DIALOG_NOT_READY);
                            }
                        });
                    }
                }

                @Override
                public void onCleared() {
                    // Leaving the cloud folder stops the UI updates of any running pull; the mode
                    // then returns to local whichever mode was set before.
                    if (getFolderMode() == FolderMode.CLOUD_FOLDER_SELECTED) {
                        cancelPulls();
                    }
                    setFolderMode(FolderMode.LOCAL_FOLDER_SELECTED);
                }
            });
        }

        return fileBrowserView;
    }

    /**
     * ドライブサービスを取得します。
     * @return ドライブサービス
     */
    protected abstract IGDriveService getDriveService();

    /**
     * アカウントのリロードを行います。
     */
    protected abstract void reloadAccount();

    /**
     * 選択されたファイルを複製します。
     * @return 状態
     */
    public final boolean duplicateSelectedFile() {
        // The task is started unconditionally and works out the selection itself; the method
        // always reports true.
        new DuplicateFileTask(this).execute();

        return true;
    }

    /**
     * ファイルの編集中か判定します。
     * @return ファイルの編集中ならtrue
     */
    public final boolean isEditingFile() {
        return editingFile;
    }

    /**
     * バックアップダイアログを表示します。
     * @return 処理結果
     */
    public final boolean showBackupDialog() {
        // If external storage cannot be reached, the error dialog is shown, dir stays null and the
        // choice dialog is skipped.
        File dir = null;
        try {
            dir = getStorageProvider().getExternalMindboardDirectory();
        } catch (StorageUnavailableException e) {
            // エラーダイアログを表示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(ERROR_DIALOG_ID);
                }
            });
        }

        String[] items = {};

        if (dir != null) {
            // バックアップ用のZipが存在する場合は復元を選択可能にする
            final File backupFile = getDataZipFile(dir);
            // Export is always the first entry; import is offered second only when the backup
            // archive already exists in that directory.
            if (backupFile.exists()) {
                items = new String[] {
                        getResources().getString(getStrings().getManageDataExport()),
                        getResources().getString(getStrings().getManageDataImport()),
                };
            } else {
                items = new String[] {
                        getResources().getString(getStrings().getManageDataExport()),
                };
            }

            // A new state object per dialog so that the choice made in a previous dialog does not
            // carry over.
            final ChoiceDialogState choiceState = new ChoiceDialogState();

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getStrings().getManageDataMsg());
            // Entry 0 is checked at first, matching the state's initial selectedIndex of 0, so OK
            // without a tap starts export.
            dialogBuilder.setSingleChoiceItems(items,
                    0, choiceState.selectListener);
            dialogBuilder.setPositiveButton(getStrings().getOkButtonLabel(),
                    choiceState.confirmListener);
            dialogBuilder.setNegativeButton(getStrings().getCancelButtonLabel(),
                    choiceState.cancelListener);

            dialogBuilder.show();
        }

        // エラー時はダイアログのみで完結
        return true;
    }

    /** 選択ダイアログの選択状態。 */
    private class ChoiceDialogState {
        /** 選択された種類のインデックス。 */
        private int selectedIndex = 0;

        /** 選択リスナー。 */
        private DialogInterface.OnClickListener selectListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped entry's position, 0 for export and 1 for import.
                selectedIndex = which;
            }
        };

        /** キャンセルリスナー。 */
        private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 何もしない
            }
        };

        /** 確認リスナー。 */
        private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 exports; any other index restores, which only appears in the list when
                // the archive exists.
                if (selectedIndex == 0) {
                    backupData();
                } else {
                    restoreData();
                }
            }
        };
    }

    /**
     * メニューをリフレッシュします。
     */
    protected final void refreshMenu() {
        // Does nothing before the first onPrepareOptionsMenu, since no menu has been stored yet.
        if (optionsMenu != null) {
            updateMenu(optionsMenu);
        }
    }

    /**
     * フォルダモードを列挙します。
     */
    enum FolderMode {
        /** ローカルフォルダが選択された状態(通常状態)。*/
        LOCAL_FOLDER_SELECTED,

        /** クラウドフォルダが選択された状態。 */
        CLOUD_FOLDER_SELECTED,
    }

    /**
     * テーマが選択された際のコールバック。
     */
    private interface ThemeSelectedListener {

        /**
         * テーマ選択完了時のアクションを表します。
         * @param result ドキュメント設定
         */
        void onThemeSelected(DocumentSettings result);
    }

    /**
     * {@link AsyncTask}ベースのタスク実装基礎です。
     */
    abstract class ProgressAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * 実装クラスの処理。
         * @param params 処理対象
         */
        protected abstract Boolean updateItem(Void... params);

        /**
         * 処理にかかっていた進捗の表示を非表示にする。
         */
        private void hideProgress() {
            // Dismisses the shared dialog and drops it, so the next task builds a fresh one
            // through getProgressDialog.
            getProgressDialog().dismiss();
            progressDialog = null;
        }

        /**
         * Subclasses that override this must call super, or the progress dialog stays on screen;
         * the local delete task does so before clearing the selection.
         */
        protected void onTaskFinished(Boolean result) {
            super.onCancelled();
            hideProgress();
        }

        @Override
        protected final void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the dialog is also hidden here.
            super.onCancelled();
            hideProgress();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Routes completion through onTaskFinished so subclasses can add work after the dialog
            // is hidden.
            onTaskFinished(result);
        }

        @Override
        protected final void onPreExecute() {
            // The spinner appears before the background work starts; if the dialog is cancelled,
            // the task is cancelled with interruption.
            super.onPreExecute();
            final ProgressDialog dialog = getProgressDialog();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ProgressAsyncTask.this.cancel(true);
                }
            });
            dialog.show();
        }

        @Override
        protected final Boolean doInBackground(Void... params) {
            // Subclasses put their work in updateItem because this method is final.
            return updateItem(params);
        }
    }

    /**
     * {@link TokenTask}ベースのタスク。
     */
    abstract class ResultTask extends TokenTask {

        /**
         * インスタンスを生成します。
         * @param activity アクティビティ
         * @param account アカウント
         */
        ResultTask(final Activity activity, final String account) {
            // The activity and account go to TokenTask unchanged.
            super(activity, account);
        }

        /**
         * 処理にかかっていた進捗の表示を非表示にします。
         */
        private void hideProgress() {
            // Same shared-dialog handling as ProgressAsyncTask: dismiss, then drop the reference.
            getProgressDialog().dismiss();
            progressDialog = null;
        }

        /**
         * 完了時の処理を行います。
         * @param result 処理結果
         */
        protected void onTaskFinished(TokenResult result) {
            // Keeps TokenTask's own post-execute handling before hiding the dialog; overriding
            // subclasses must call super for both to happen.
            super.onPostExecute(result);
            hideProgress();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected final void onCancelled() {
            // Hides the dialog on cancellation as well, since onPostExecute is not called then.
            super.onCancelled();
            hideProgress();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(TokenResult result) {
            // Completion goes through onTaskFinished so subclasses can extend it.
            onTaskFinished(result);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected final void onPreExecute() {
            // The spinner is shown before the token task's background work; cancelling the dialog
            // cancels the task with interruption.
            super.onPreExecute();
            final ProgressDialog dialog = getProgressDialog();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ResultTask.this.cancel(true);
                }
            });
            dialog.show();
        }
    }

    /**
     * 選択のダイアログメニュー。
     */
    private abstract class ItemActionDialog {

        /** 選択アイテム。 */
        private jp.quarotro.android.mindboard.browser.SelectableItem item;

        /** 肯定的なリスナー。 */
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK passes the stored item to the subclass's performAction; Cancel only closes
                // the dialog.
                onConfirmed();
            }
        };

        /** 否定的なリスナー。 */
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 特に処理しない
            }
        };

        /**
         * インスタンスを生成します。
         * @param builder ダイアログ・ビルダー。
         * @param item 選択アイテム
         */
        ItemActionDialog(final AlertDialog.Builder builder,
                final jp.quarotro.android.mindboard.browser.SelectableItem item) {
            // Both local and cloud variants use the remove title and message, so each is a delete
            // confirmation whose meaning lies in performAction.
            this.item = item;

            builder.setTitle(getStrings()
                    .getDialogFileRemoveTitleLabel());
            builder.setMessage(getStrings().getDialogFileRemoveMsgLabel());
            builder.setPositiveButton(getStrings().getOkButtonLabel(),
                    positiveListener);
            builder.setNegativeButton(getStrings().getCancelButtonLabel(),
                    negativeListener);
        }

        /** アクションが確定した場合の処理。 */
        private void onConfirmed() {
            // The item given at construction is used, not the view's selection at the time OK is
            // pressed.
            performAction(item);
        }

        /**
         * アクションの実装を行います。
         * @param item 選択アイテム
         */
        abstract void performAction(jp.quarotro.android.mindboard.browser.SelectableItem item);

    }

    /** ローカルのアイテムに対するアクションの実装。 */
    private class LocalItemActionDialog extends ItemActionDialog {

        /**
         * インスタンスを生成します。
         * @param builder ダイアログ・ビルダー
         * @param item 選択アイテム
         */
        LocalItemActionDialog(final AlertDialog.Builder builder,
                final jp.quarotro.android.mindboard.browser.SelectableItem item) {
            super(builder, item);
        }

        @Override
        protected void performAction(
                final jp.quarotro.android.mindboard.browser.SelectableItem item) {
            // Only model items are deleted; the check guards the cast below and anything else is
            // ignored.
            if (item != null && item.isModel()) {
                new ProgressAsyncTask() {

                    @Override
                    protected final Boolean updateItem(Void... params) {
                        // The tab index is read when the task runs so that the store removes the
                        // entry from that tab, and a thumbnail request follows for the same id.
                        final long id =
                                ((jp.quarotro.android.mindboard.browser.ModelItem) item).getModel().getId();

                        final jp.quarotro.android.mindboard.browser.FileBrowserView browserView =
                                getFileBrowserView();

                        // 保存処理のためタブインデックスは取得しておく
                        final int index = browserView.getSelectedTabIndex();

                        // 選択中のタブとともにファイル管理へ反映
                        getBoardStore().removeEntry(id, index);

                        // サムネイルの生成を要求
                        browserView.requestThumbnail(id);

                        // Always reports success; the selection is cleared in onTaskFinished after
                        // the dialog is hidden.
                        return true;
                    }

                    @Override
                    protected final void onTaskFinished(Boolean result) {
                        // super hides the progress dialog first, then the browser's selection is
                        // cleared.
                        super.onTaskFinished(result);

                        // 選択を解除
                        getFileBrowserView().clearSelection();

                    }

                }.execute();
            }
        }
    }

    /** クラウドアイテムに対するアクションの実装。 */
    private class CloudItemActionDialog extends ItemActionDialog {

        /**
         * インスタンスを生成します。
         * @param builder ダイアログ・ビルダー
         * @param item 選択アイテム
         */
        CloudItemActionDialog(final AlertDialog.Builder builder,
                final jp.quarotro.android.mindboard.browser.SelectableItem item) {
            super(builder, item);
        }

        @Override
        protected void performAction(
                final jp.quarotro.android.mindboard.browser.SelectableItem item) {
            // The check guards the cast; deletion runs through DeleteCloudFileTask using the
            // stored account name.
            if (item.isCloudFile()) {
                // クラウドから削除する場合
                deleteCloudItem((jp.quarotro.android.mindboard.browser.CloudFileItem) item);
            }
        }
    }

    /** クラウド選択説明ダイアログ。 */
    private class CloudFolderAboutDialog {

        /** ダイアログ。 */
        Dialog dialog;

        /** 説明が完了した際のコールバック。 */
        private AboutDialogCallback callback;

        /**
         * 説明ダイアログを取得します。
         * @return ダイアログ
         */
        Dialog getDialog() {
            // Built once; the checkbox view comes from getAboutView, so its ticked state persists
            // between shows.
            if (dialog == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        FileBrowserActivity.this);
                builder.setTitle(getStrings()
                        .getDialogAboutMindboardCloudFolderServiceTitleLabel());
                builder.setView(getAboutView());
                builder.setPositiveButton(getStrings()
                        .getOkButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A ticked box turns the message off for later visits and an unticked box
                        // turns it on; shouldShowAboutCloud still shows it when no valid account
                        // exists.
                        if (getAboutView().isChecked()) {
                            // クラウドへのデータ保存メッセージを非表示
                            getAccountConfig()
                                    .setShowAboutCloudFolderMessage(false);
                        } else {
                            // クラウドへのデータ保存メッセージを表示
                            getAccountConfig()
                                    .setShowAboutCloudFolderMessage(true);
                        }

                        // The preference is saved before the callback runs, so the next step
                        // already sees the new setting.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
                builder.setNegativeButton(getStrings()
                        .getCancelButtonLabel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel saves nothing and only informs the callback.
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
                dialog = builder.create();
            }
            return dialog;
        }

        /**
         * コールバックを設定します。
         * @param callback コールバック
         */
        void setCallback(AboutDialogCallback callback) {
            // Replaced before each show by checkCloudFolderAccess or handleLocalItemSelected, so
            // the same dialog can lead to either flow.
            this.callback = callback;
        }
    }

    /** クラウドフォルダの説明が完了した際のコールバック。 */
    private interface AboutDialogCallback {

        /** 説明を確定した際の対応。 */
        void onConfirm();

        /** 説明をキャンセルした際の対応。 */
        void onCancel();
    }

    /** アカウント選択に対するコールバック。 */
    private class AccountCallbackHolder {

        /** 実際のコールバック。 */
        private AccountCallback callback;

        /**
         * コールバックを取得します。
         * @return コールバック
         */
        AccountCallback getCallback() {
            // Read once per picker result in onActivityResult.
            return callback;
        }

        /**
         * コールバックを設定します。
         * @param callback コールバック
         */
        void setCallback(AccountCallback callback) {
            // Each new request replaces the previous callback.
            this.callback = callback;
        }

    }

    /** アカウント選択完了時のコールバック。 */
    private interface AccountCallback {

        /** アカウントが利用可能な場合の対応。 */
        void onAccountReady();

        /** アカウントの取得に失敗した際の対応。 */
        void onAccountFailed();
    }

    /** 実行Runnable オブジェクト。 */
    private static class ItemOpenRunnable implements Runnable {

        /** 選択ボックスを表示するViewGroup。 */
        private jp.quarotro.android.mindboard.browser.FileBrowserView browserView;

        /** 対象のファイルID。 */
        private CloudFileId fileId;

        /** ファイルプロパティ。 */
        private CloudFileProp fileProps;

        /**
         * Runnableオブジェクトを生成します。
         * @param browserView 表示先選択ボックス
         * @param fileId ファイルID
         * @param fileProps ファイルプロパティ
         */
        ItemOpenRunnable(final jp.quarotro.android.mindboard.browser.FileBrowserView browserView,
                final CloudFileId fileId, final CloudFileProp fileProps) {
            // The view and the file data are captured so that run can build the item on the UI
            // thread.
            this.browserView = browserView;
            this.fileId = fileId;
            this.fileProps = fileProps;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void run() {
            jp.quarotro.android.mindboard.browser.CloudFileItem item =
                    new jp.quarotro.android.mindboard.browser.CloudFileItem(fileId);
            // The item's shape comes from the file's theme property and its slot from the
            // background colour property, and the full properties are attached before the item is
            // added to the view.
            item.setShape(fileProps.getTheme());
            item.setSlot(fileProps.getBackgroundColor());
            item.setProps(fileProps);

            // ファイルブラウザにアイテムを追加
            browserView.addCloudItem(item);
        }
    }

    /** テーマダイアログ。 */
    public static class ThemeSelectionDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {

        /** ユーザが画面で選択したリスト番号。 */
        private int selectedIndex;

        /**
         * テーマ名→表示ラベルのマップ。
         */
        private Map<String, String> themeLabels;

        /** テーマ名。 */
        private List<String> themeNameList;

        /** テーマ選択リスナー。 */
        private DialogInterface.OnClickListener selectListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in the label list from getThemeNames, used later
                        // on positive click.
                        selectedIndex = which;
                    }
                };

        /**
         * 表示名称からテーマキーを取得します。
         * @param name 表示文字列
         * @return テーマキー
         */
        private String findThemeKey(String name) {
            // A linear reverse lookup from a display label back to the enum name; null when no
            // label matches, and if two labels were equal HashMap order would decide which key
            // wins.
            String key = null;
            Map<String, String> map = getThemeLabels();
            for (Iterator<String> i = map.keySet().iterator(); i.hasNext();) {
                String current = i.next();
                if (map.get(current).equals(name)) {
                    key = current;
                    break;
                }
            }
            return key;
        }

        /**
         * テーマ名と表示ラベルのマップを取得します。
         * @return テーマ名と表示ラベルのマップ
         */
        private Map<String, String> getThemeLabels() {
            // Only these four themes have labels; any other theme name passed in the arguments is
            // dropped by getThemeNames and cannot be chosen.
            if (themeLabels == null) {
                themeLabels = new HashMap<String, String>();
                themeLabels.put(Theme.WHITEBOARD.name(),
                        getResources().getString(
                                getResourceIds().getThemechooserButtonLabelWhiteboard()));
                themeLabels.put(Theme.BLACKBOARD.name(),
                        getResources().getString(
                                getResourceIds().getThemechooserButtonLabelBlackboard()));
                themeLabels.put(Theme.AUTUMN.name(),
                        getResources().getString(
                                getResourceIds().getThemechooserButtonLabelAutumn()));
                themeLabels.put(Theme.BLACK.name(),
                        getResources().getString(
                                getResourceIds().getThemechooserButtonLabelBlack()));
            }
            return themeLabels;
        }

        /**
         * テーマ表示のためのリソースIDを取得します。
         * @return テーマ表示のためのリソースID
         */
        protected AppStrings getResourceIds() {
            // Assumes the host activity is a FileBrowserActivity; the labels come from its
            // getStrings.
            return ((FileBrowserActivity) getActivity()).getStrings();
        }

        /**
         * テーマのモード名リストを取得します。
         * @return テーマのモード名リスト
         */
        private List<String> getThemeNames() {
            // Labels keep the order of the argument array and are cached, so selectedIndex lines
            // up with the list shown.
            if (themeNameList == null) {
                themeNameList = new ArrayList<String>();
                String[] names = getArguments().getStringArray("themeNameArray");
                if (names != null) {
                    for (String name : names) {
                        String label = getThemeLabels().get(name);
                        if (label != null) {
                            themeNameList.add(label);
                        }
                    }
                }
            }
            return themeNameList;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Negative clicks are ignored; a positive click with a resolvable key reaches
            // themeListener through notifyThemeSelected on the host activity.
            if (which == DialogInterface.BUTTON_POSITIVE) {

                if (getThemeNames().size() > 0) {

                    // With arguments WHITEBOARD and AUTUMN and the second entry picked, index 1
                    // gives the autumn label, which findThemeKey maps back to AUTUMN for
                    // themeByName.
                    String key = findThemeKey(getThemeNames().get(selectedIndex));

                    if (key != null) {
                        // 選択されたテーマを通知
                        ((FileBrowserActivity) getActivity()).notifyThemeSelected(ThemeFactory
                                .themeByName(key));
                    }
                }
            }
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {

            // The index is reset to 0 each time the dialog is created, matching the initially
            // checked entry.
            final String title = getResources().getString(getResourceIds().getThemechooserMsg());
            final String[] names = getThemeNames().toArray(new String[] {});

            final Dialog dialog;

            // チェックする項目のIDをデフォルト値で初期化
            selectedIndex = 0;

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            // With no known themes the list is left out, and a positive click then does nothing
            // because the name list is empty.
            if (names.length > 0) {
                builder.setSingleChoiceItems(names, selectedIndex, selectListener);
            }
            builder.setPositiveButton(getResourceIds().getOkButtonLabel(), this);
            builder.setNegativeButton(getResourceIds().getCancelButtonLabel(), this);
            dialog = builder.create();
            return dialog;
        }
    }
}
// CHECKSTYLE.ON: ClassDataAbstractionCoupling
// CHECKSTYLE.ON: ClassFanOutComplexity
