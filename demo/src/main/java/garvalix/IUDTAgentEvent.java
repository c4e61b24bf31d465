package garvalix;

/**
 * What a UDTAgent connection reports.
 */
public interface IUDTAgentEvent {
	void onConnectionFiled(int type);

	void onConnectionOK(String msg);

	void onRecvData(int timestemp, int messagetype, byte[] bys, int size, long fTime);
}
