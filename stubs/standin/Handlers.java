// Server stand-in (stubs/): the list of command handlers. Adding a command = one handler file plus one
// line here: server.command("<cmd text>", new XxxHandler());
package standin;

final class Handlers {
	private Handlers() {
	}

	static void register(StandInServer server) {
		server.command("querykeywords", new QueryKeywordsHandler());
		server.command("querysearchmatchword", new QuerySearchMatchWordHandler());
		server.command("searchringandsuit", new SearchRingAndSuitHandler());
		server.command("setorcancellike", new SetOrCancelLikeHandler());
		server.command("useradvice", new UserAdviceHandler());
		server.command("modifyuserinfo", new ModifyUserInfoHandler());
		server.command("uploadevent", new UploadEventHandler());
		server.command("querytaskstatus", new QueryTaskStatusHandler());
		server.command("queryuserinfo", new QueryUserInfoHandler());
		server.command("queryconfigs", new QueryConfigsHandler());
		server.command("updatepushaccount", new UpdatePushAccountHandler());
		server.command("cancelfreediyring", new CancelFreeDiyRingHandler());
		server.command("getsmscode", new SmsCodeHandler());
		server.command("login", new LoginHandler());
		server.command("bindcaller", new LoginHandler());
		server.command("setcolorringbyidv3", new SetColorRingHandler());
		server.command("setoperatorcolorring", new SetColorRingHandler());
		server.command("openring", new OpenRingHandler());
		server.command("queryuserringstatusv5", new QueryUserRingStatusHandler());
		server.command("savework", new SaveWorkHandler());
		server.command("addcomment", new AddCommentHandler());
		server.command("queryringandcmt", new QueryRingAndCmtHandler(server));
		server.command("checkversion", new CheckVersionHandler());
		server.command("querycurcolorring", new QueryCurColorRingHandler());
		server.command("querymyringwork", new UserRingListHandler("works"));
		server.command("querydownloadworklist", new UserRingListHandler("downloads"));
		server.command("querylikelist", new UserRingListHandler("likes"));
		server.command("queryapplist", new QueryAppListHandler());
		server.command("queryapppromotion", new QueryAppPromotionHandler());
		server.command("querycategory", new QueryCategoryHandler());
		server.command("queryringreslist", new QueryRingResListHandler());
		server.path("/apps/", new FileFolderHandler(server.getData(), "apps"));
		server.path("/apk/", new FileFolderHandler(server.getData(), "apk"));
		server.path("/audio/", new FileFolderHandler(server.getData(), "audio"));
		UploadScriptHandler upload = new UploadScriptHandler(server);
		server.command("uploadscript", upload);
		server.path("/works/", upload);
	}
}
