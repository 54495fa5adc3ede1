package unnamed;

/** The source a {@link ScanState2} scans; its users only keep and hand it on, and call no member. */
interface ScanSource
{
}
