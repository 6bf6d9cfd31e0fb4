/*
 * Single shared table that maps each AppStrings getter to a resource id from this edition's
 * generated R class. The ids cover string labels for dialogs, buttons and menus, drawables for
 * toolbar icons, view and menu item ids, and layout and menu resources. Each getter returns the
 * int id, not the text or object, so callers resolve it through Android Resources or the matching
 * inflater. The edition's activities hand this instance to shared code through their getStrings or
 * getThemeResources overrides.
 */
package jp.quarotro.android.mindboardfree;

import jp.quarotro.android.mindboard.resource.AppStrings;

class FreeResources implements AppStrings {

	/**
	 * Private, so the instance made by the static field is the only one.
	 */
	private FreeResources() {
	}

	/**
	 * Created eagerly when the class loads, so getInstance needs neither a null check nor locking.
	 */
	private static FreeResources instance = new FreeResources();

	public static FreeResources getInstance() {
		return instance;
	}

	/**
	 * String id for the export progress dialog title; the cancel button label that follows is
	 * shared by dialogs.
	 */
	@Override
	public final int getDialogExportProgressTitleLabel() {
		return R.string.dialog_export_progress_title_label;
	}

	@Override
	public final int getCancelButtonLabel() {
		return R.string.cancel_button_label;
	}

	/**
	 * The cloud folder service notice has two separate message strings, plus a title and a
	 * do-not-show-again option label.
	 */
	@Override
	public final int getDialogAboutMindboardCloudFolderServiceMsg1Label() {
		return R.string.dialog_about_mindboard_cloud_folder_service_msg_1_label;
	}

	@Override
	public final int getDialogAboutMindboardCloudFolderServiceMsg2Label() {
		return R.string.dialog_about_mindboard_cloud_folder_service_msg_2_label;
	}

	@Override
	public final int getDialogAboutMindboardCloudFolderServiceTitleLabel() {
		return R.string.dialog_about_mindboard_cloud_folder_service_title_label;
	}

	/**
	 * Cloud file preview dialog; like the remove dialogs for drawings, files and nodes below, it
	 * comes as a message and title pair.
	 */
	@Override
	public final int getDialogCloudFilePreviewMsgLabel() {
		return R.string.dialog_cloud_file_preview_msg_label;
	}

	@Override
	public final int getDialogCloudFilePreviewTitleLabel() {
		return R.string.dialog_cloud_file_preview_title_label;
	}

	@Override
	public final int getDialogDoNotShowAboutMindboardCloudFolderServiceMsgAgain() {
		return R.string.dialog_do_not_show_about_mindboard_cloud_folder_service_msg_again;
	}

	@Override
	public final int getDialogDrawingRemoveMsgLabel() {
		return R.string.dialog_drawing_remove_msg_label;
	}

	@Override
	public final int getDialogDrawingRemoveTitleLabel() {
		return R.string.dialog_drawing_remove_title_label;
	}

	/**
	 * Message and title ids for the export board dialog.
	 */
	@Override
	public final int getDialogExportBoardMsgLabel() {
		return R.string.dialog_export_board_msg_label;
	}

	@Override
	public final int getDialogExportBoardTitleLabel() {
		return R.string.dialog_export_board_title_label;
	}

	@Override
	public final int getDialogFileRemoveMsgLabel() {
		return R.string.dialog_file_remove_msg_label;
	}

	@Override
	public final int getDialogFileRemoveTitleLabel() {
		return R.string.dialog_file_remove_title_label;
	}

	/**
	 * Free edition limit dialogs: one pair for the count in the cloud folder and one for the
	 * overall board count.
	 */
	@Override
	public final int getDialogFreeEditionReachMaxBoardCountInCloudFolderMsgLabel() {
		return R.string.dialog_free_edition_reach_max_board_count_in_cloud_folder_msg_label;
	}

	@Override
	public final int getDialogFreeEditionReachMaxBoardCountInCloudFolderTitleLabel() {
		return R.string.dialog_free_edition_reach_max_board_count_in_cloud_folder_title_label;
	}

	@Override
	public final int getDialogFreeEditionReachMaxBoardCountMsgLabel() {
		return R.string.dialog_free_edition_reach_max_board_count_msg_label;
	}

	@Override
	public final int getDialogFreeEditionReachMaxBoardCountTitleLabel() {
		return R.string.dialog_free_edition_reach_max_board_count_title_label;
	}

	/**
	 * Message and title ids for the network-not-connected dialog.
	 */
	@Override
	public final int getDialogNetworkNotConnectedMsgLabel() {
		return R.string.dialog_network_not_connected_msg_label;
	}

	@Override
	public final int getDialogNetworkNotConnectedTitleLabel() {
		return R.string.dialog_network_not_connected_title_label;
	}

	@Override
	public final int getDialogNodeRemoveMsgLabel() {
		return R.string.dialog_node_remove_msg_label;
	}

	@Override
	public final int getDialogNodeRemoveTitleLabel() {
		return R.string.dialog_node_remove_title_label;
	}

	/**
	 * Message and title ids for the PDF server error dialog.
	 */
	@Override
	public final int getDialogPdfServerErrorMsgLabel() {
		return R.string.dialog_pdf_server_error_msg_label;
	}

	@Override
	public final int getDialogPdfServerErrorTitleLabel() {
		return R.string.dialog_pdf_server_error_title_label;
	}

	/**
	 * Standard edition limit dialogs still need ids here, because AppStrings declares them and
	 * this class must implement every getter.
	 */
	@Override
	public final int getDialogStdEditionReachMaxBoardCountInCloudFolderMsgLabel() {
		return R.string.dialog_std_edition_reach_max_board_count_in_cloud_folder_msg_label;
	}

	@Override
	public final int getDialogStdEditionReachMaxBoardCountInCloudFolderTitleLabel() {
		return R.string.dialog_std_edition_reach_max_board_count_in_cloud_folder_title_label;
	}

	@Override
	public final int getDialogStdEditionReachMaxBoardCountMsgLabel() {
		return R.string.dialog_std_edition_reach_max_board_count_msg_label;
	}

	@Override
	public final int getDialogStdEditionReachMaxBoardCountTitleLabel() {
		return R.string.dialog_std_edition_reach_max_board_count_title_label;
	}

	/**
	 * Manage-data screen: export and import labels and the explanatory message.
	 */
	@Override
	public final int getManageDataExport() {
		return R.string.manage_data_export;
	}

	@Override
	public final int getManageDataImport() {
		return R.string.manage_data_import;
	}

	@Override
	public final int getManageDataMsg() {
		return R.string.manage_data_msg;
	}

	@Override
	public final int getOkButtonLabel() {
		return R.string.ok_button_label;
	}

	/**
	 * Hostname, port and request base path are all string resources, so even the port comes back
	 * as a string resource id, not as a port number.
	 */
	@Override
	public final int getPdfRenderingServerHostname() {
		return R.string.pdf_rendering_server_hostname;
	}

	@Override
	public final int getPdfRenderingServerPort() {
		return R.string.pdf_rendering_server_port;
	}

	@Override
	public final int getPdfRenderingServerRequestBasePath() {
		return R.string.pdf_rendering_server_request_base_path;
	}

	@Override
	public final int getProcessingPleaseWait() {
		return R.string.processing_please_wait;
	}

	/**
	 * Labels for the four theme chooser buttons, followed by the chooser's message.
	 */
	@Override
	public final int getThemechooserButtonLabelAutumn() {
		return R.string.themechooser_button_label_autumn;
	}

	@Override
	public final int getThemechooserButtonLabelBlack() {
		return R.string.themechooser_button_label_black;
	}

	@Override
	public final int getThemechooserButtonLabelBlackboard() {
		return R.string.themechooser_button_label_blackboard;
	}

	@Override
	public final int getThemechooserButtonLabelWhiteboard() {
		return R.string.themechooser_button_label_whiteboard;
	}

	@Override
	public final int getThemechooserMsg() {
		return R.string.themechooser_msg;
	}

	/**
	 * Drawable ids for toolbar icons; add, copy and delete each have a separate disabled image,
	 * while go-back and share have one image each.
	 */
	@Override
	public final int getGoBackDrawable() {
		return R.drawable.go_back;
	}

	@Override
	public final int getMbAddFileDrawable() {
		return R.drawable.mb_add_file;
	}

	@Override
	public final int getMbAddFileDisabledDrawable() {
		return R.drawable.mb_add_file_disabled;
	}

	@Override
	public final int getMbCopyFileDrawable() {
		return R.drawable.mb_copy_file;
	}

	@Override
	public final int getMbCopyFileDisabledDrawable() {
		return R.drawable.mb_copy_file_disabled;
	}

	@Override
	public final int getMbDeleteFileDrawable() {
		return R.drawable.mb_delete_file;
	}

	@Override
	public final int getMbDeleteFileDisabledDrawable() {
		return R.drawable.mb_delete_file_disabled;
	}

	@Override
	public final int getMbShareToolDrawable() {
		return R.drawable.mb_share_tool;
	}

	/**
	 * Ids from R.id, matched against views or menu items in this module's layouts and menus.
	 */
	@Override
	public final int getAddFileId() {
		return R.id.addFile;
	}

	@Override
	public final int getChangeThemeId() {
		return R.id.changeTheme;
	}

	@Override
	public final int getDoLayoutId() {
		return R.id.doLayout;
	}

	@Override
	public final int getDuplicateFileId() {
		return R.id.duplicateFile;
	}

	/**
	 * Separate ids for PDF export, PDF export with preview, and PNG export.
	 */
	@Override
	public final int getExportCanvasAsPdfId() {
		return R.id.exportCanvasAsPdf;
	}

	@Override
	public final int getExportCanvasAsPdfAndPreviewId() {
		return R.id.exportCanvasAsPdfAndPreview;
	}

	@Override
	public final int getExportCanvasAsPngId() {
		return R.id.exportCanvasAsPng;
	}

	@Override
	public final int getManageDataId() {
		return R.id.manageData;
	}

	/**
	 * Id of the mind map canvas element in this module's layout.
	 */
	@Override
	public final int getMcanvasId() {
		return R.id.mcanvas;
	}

	@Override
	public final int getMyFileFinderId() {
		return R.id.myFileFinder;
	}

	@Override
	public final int getRemoveFileId() {
		return R.id.removeFile;
	}

	@Override
	public final int getResetScaleId() {
		return R.id.resetScale;
	}

	/**
	 * Layout resources for the file chooser and board screens.
	 */
	@Override
	public final int getFilechooserLayout() {
		return R.layout.filechooser;
	}

	@Override
	public final int getMindboardLayout() {
		return R.layout.mindboard;
	}

	/**
	 * Menu resources for the editor, file chooser and board screens.
	 */
	@Override
	public final int getEditorMenu() {
		return R.menu.editor;
	}

	@Override
	public final int getFilechooserMenu() {
		return R.menu.filechooser;
	}

	@Override
	public final int getMindboardMenu() {
		return R.menu.mindboard;
	}

	/**
	 * The generic error dialog maps to the storage-unavailable title and message, so any caller of
	 * these two getters shows that text.
	 */
	@Override
	public final int getErrorDialogTitleLabel() {
		return R.string.dialog_storage_unavailable_title_label;
	}

	@Override
	public final int getErrorDialogMsgLabel() {
		return R.string.dialog_storage_unavailable_msg_label;
	}
}
