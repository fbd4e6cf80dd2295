-- Lua calls as the game makes them, one per line (see README: the start).
callbackLua initCallback
callbackLua loginCallback
callbackLua onSDKCallback
sendInitSDKMsg
sendShowLoginMsg
sendPutPlayerDataMsg {"roleId":"7","roleName":"Hero","roleLevel":"3","serverId":"1","serverName":"S1","userMoney":"0"} 2
getRoleId
sendShowReLoginMsg
