package garvalix;

/**
 * Video definition asked of the cloud app's stream.
 */
public enum QCIDefinition {
	QCIDefinition_Fluent, QCIDefinition_High
}
