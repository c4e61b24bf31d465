// Stands in for the cloud-phone media library (com.cyjh.ddy.media), which is not served: the cloud
// phones are not part of this build. A message from the cloud phone's control port (one JSON line).
package com.cyjh.ddy.media.bean;

public class CommandResponseInfo {
    public String Command;
    public String Data;
}
