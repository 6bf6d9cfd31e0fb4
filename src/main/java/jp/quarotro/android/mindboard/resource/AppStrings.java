/*
 * Declares only no-argument getters returning int, which by their names fall into dialog and
 * button labels, server settings, drawables, ids, layouts and menus; an implementation must supply
 * every one, and nothing can be set through it.
 */
package jp.quarotro.android.mindboard.resource;

public interface AppStrings {

	int getDialogExportProgressTitleLabel();

	int getCancelButtonLabel();

	int getDialogAboutMindboardCloudFolderServiceMsg1Label();

	int getDialogAboutMindboardCloudFolderServiceMsg2Label();

	int getDialogAboutMindboardCloudFolderServiceTitleLabel();

	int getDialogCloudFilePreviewMsgLabel();

	int getDialogCloudFilePreviewTitleLabel();

	int getDialogDoNotShowAboutMindboardCloudFolderServiceMsgAgain();

	int getDialogDrawingRemoveMsgLabel();

	int getDialogDrawingRemoveTitleLabel();

	int getDialogExportBoardMsgLabel();

	int getDialogExportBoardTitleLabel();

	int getDialogFileRemoveMsgLabel();

	int getDialogFileRemoveTitleLabel();

	int getDialogFreeEditionReachMaxBoardCountInCloudFolderMsgLabel();

	int getDialogFreeEditionReachMaxBoardCountInCloudFolderTitleLabel();

	int getDialogFreeEditionReachMaxBoardCountMsgLabel();

	int getDialogFreeEditionReachMaxBoardCountTitleLabel();

	int getDialogNetworkNotConnectedMsgLabel();

	int getDialogNetworkNotConnectedTitleLabel();

	int getDialogNodeRemoveMsgLabel();

	int getDialogNodeRemoveTitleLabel();

	int getDialogPdfServerErrorMsgLabel();

	int getDialogPdfServerErrorTitleLabel();

	int getDialogStdEditionReachMaxBoardCountInCloudFolderMsgLabel();

	int getDialogStdEditionReachMaxBoardCountInCloudFolderTitleLabel();

	int getDialogStdEditionReachMaxBoardCountMsgLabel();

	int getDialogStdEditionReachMaxBoardCountTitleLabel();

	int getManageDataExport();

	int getManageDataImport();

	int getManageDataMsg();

	int getOkButtonLabel();

	/**
	 * Even the hostname getter returns an int, so callers receive a number to look the text up
	 * with, not the host name itself.
	 */
	int getPdfRenderingServerHostname();

	int getPdfRenderingServerPort();

	int getPdfRenderingServerRequestBasePath();

	int getProcessingPleaseWait();

	int getThemechooserButtonLabelAutumn();

	int getThemechooserButtonLabelBlack();

	int getThemechooserButtonLabelBlackboard();

	int getThemechooserButtonLabelWhiteboard();

	int getThemechooserMsg();

	/**
	 * Each file drawable has a Disabled variant, except the go-back and share-tool drawables.
	 */
	int getGoBackDrawable();

	int getMbAddFileDrawable();

	int getMbAddFileDisabledDrawable();

	int getMbCopyFileDrawable();

	int getMbCopyFileDisabledDrawable();

	int getMbDeleteFileDrawable();

	int getMbDeleteFileDisabledDrawable();

	int getMbShareToolDrawable();

	/**
	 * From here the getters return ids, then layouts and menus.
	 */
	int getAddFileId();

	int getChangeThemeId();

	int getDoLayoutId();

	int getDuplicateFileId();

	int getExportCanvasAsPdfId();

	int getExportCanvasAsPdfAndPreviewId();

	int getExportCanvasAsPngId();

	int getManageDataId();

	int getMcanvasId();

	int getMyFileFinderId();

	int getRemoveFileId();

	int getResetScaleId();

	int getFilechooserLayout();

	int getMindboardLayout();

	int getEditorMenu();

	int getFilechooserMenu();

	int getMindboardMenu();

	/**
	 * The error-dialog title and message getters come after the menu getters, apart from the other
	 * dialog labels.
	 */
	int getErrorDialogTitleLabel();

	int getErrorDialogMsgLabel();
}
