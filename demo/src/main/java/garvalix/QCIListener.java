package garvalix;

/**
 * Result of QCInterface.init: the portal's answer and the sections it gave.
 */
public interface QCIListener {
	void initResult(QCIErr err, String res, String sections);
}
