// Stands in for the cloud-phone media library (com.cyjh.ddy.media), which is not served: the cloud
// phones are not part of this build.
package com.cyjh.ddy.media.oksocket;

import com.cyjh.ddy.media.bean.CommandResponseInfo;

public interface IControlSocketListener {

    interface OnCommandResponseInfoMessageListener {
        void onConnected(ControlSocket socket);

        void onSended(ControlSocket socket);

        void onMessage(CommandResponseInfo info, ControlSocket socket);

        void onFailure(ControlSocket socket, String msg);

        void onClosed(String msg);
    }
}
