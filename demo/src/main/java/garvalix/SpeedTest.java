/*
 * Receives a speed test's connection info, received sizes and connection failure.
 */
package garvalix;

/**
 * Reports of QCInterface.speedTest.
 */
public interface SpeedTest {
	void testInfo(String str);

	void onData(long size);

	void connectFail();
}
