// Stands in for the vendor's object-storage upload helper (com.ddyun.ddyobs), which is not served.
// The app only declares a field of this type, so it is a type without members.
package com.ddyun.ddyobs;

public class ObsRequestHelper {
}
