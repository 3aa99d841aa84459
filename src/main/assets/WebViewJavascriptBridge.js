// JS half of the bridge, injected by BridgeWebView when a page has loaded.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandler = null;
    var responseCallbacks = {};
    var uniqueId = 1;
    var receivedBeforeInit = [];

    function callHandler(handlerName, message, responseCallback) {
        var callbackId = '';
        if (responseCallback) {
            callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
        }
        window.BridgeNative.callNative(handlerName || '', typeof message === 'string' ? message : JSON.stringify(message), callbackId);
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = responseCallbacks[message.responseId];
            if (callback) {
                delete responseCallbacks[message.responseId];
                callback(message.responseData);
            }
        } else if (!messageHandler) {
            receivedBeforeInit.push(messageJSON);
        } else {
            messageHandler(message.data, function (responseData) {
                if (message.callbackId) {
                    window.BridgeNative.respondNative(message.callbackId, responseData);
                }
            });
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            messageHandler = handler;
            var queued = receivedBeforeInit;
            receivedBeforeInit = [];
            queued.forEach(_handleMessageFromNative);
        },
        send: function (message, responseCallback) { callHandler('', message, responseCallback); },
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(readyEvent);
})();
