// Stand-in for the vendor's TLV protocol library: the base type of every signal it decodes.
package yaya.tlv.signal;

public class TlvSignal {
}
