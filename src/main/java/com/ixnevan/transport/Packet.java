/*
 * Holds one framed message and converts between its byte form and its fields. The six-argument
 * constructor builds an outgoing body made of the code, a type byte, a four-byte sender id and the
 * payload, and encrypts it when crypto is 1. ReadLoop first creates a packet from the frame header
 * with the three-argument constructor, then calls parse to decrypt the body, gunzip it if needed
 * and split it into fields.
 */
package com.ixnevan.transport;

import com.ixnevan.crypto.SbCrypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public final class Packet {
	  public byte compressed = 0;
	  public byte flag = 0;
	  public byte crypto = 0;
	  public int length = 0;
	  public byte[] code = null;
	  public byte[] data = null;
	  public byte type = 0;
	  public int senderId = 0;

	  /**
	   * Header-only packet whose data is allocated at the given length only when that length is
	   * positive, and otherwise stays null.
	   */
	  public Packet(byte flag, byte crypto, int length)
	  {
	    this.flag = flag;
	    this.crypto = crypto;
	    this.code = null;
	    this.type = 0;
	    this.senderId = 0;
	    this.length = length;
	    if (length > 0)
	      this.data = new byte[length];
	  }

	  public Packet(byte flag, byte crypto, byte[] code, byte type, int senderId, byte[] data)
	  {
	    this.flag = flag;
	    this.crypto = crypto;
	    // Body length is the code bytes plus one type byte plus four sender id bytes plus the
	    // payload, so a 3-byte code with a 10-byte payload gives 18.
	    this.length = (code.length + data.length + 5);
	    this.data = new byte[this.length];
	    System.arraycopy(code, 0, this.data, 0, code.length);
	    this.data[code.length] = type;
	    // The sender id is stored low byte first, so 0x01020304 becomes the bytes 04 03 02 01
	    // after the type byte.
	    this.data[(code.length + 1)] = (byte)(senderId & 0xFF);
	    this.data[(code.length + 2)] = (byte)(senderId >>> 8 & 0xFF);
	    this.data[(code.length + 3)] = (byte)(senderId >>> 16 & 0xFF);
	    this.data[(code.length + 4)] = (byte)(senderId >>> 24 & 0xFF);
	    System.arraycopy(data, 0, this.data, code.length + 5, data.length);
	    if (crypto == 1)
	      this.data = SbCrypto.xorEncrypt(this.data);
	  }

	  /**
	   * Fills in the code, type, senderId and data of packet from buffer and returns the same
	   * instance. The decoded body must hold at least 8 bytes: a 3-byte code, the type byte and
	   * the four-byte sender id.
	   */
	  public static Packet parse(Packet packet, byte[] buffer)
	  {
	    byte[] data = buffer;
	    // Decryption runs first and decompression second, so the body is expected to have been
	    // compressed before it was encrypted.
	    if (packet.crypto == 1)
	      data = SbCrypto.chainDecrypt(data);
	    if (packet.compressed == 1)
	    {
	      ByteArrayInputStream buff = new ByteArrayInputStream(data);
	      byte[] bb = null;
	      try
	      {
	    	GZIPInputStream dataInputStream = new GZIPInputStream(buff, 32);
	        byte[] buffer2 = new byte[32];
	        int numByteRead = 0;
	        // Decompresses in 32-byte reads, growing bb on every read by copying it into a larger
	        // array.
	        while ((numByteRead = dataInputStream.read(buffer2)) != -1)
	        {
	          if (bb == null)
	          {
	            bb = new byte[numByteRead];
	          }
	          else
	          {
	            byte[] newbb = new byte[bb.length + numByteRead];
	            System.arraycopy(bb, 0, newbb, 0, bb.length);
	            bb = newbb;
	          }
	          System.arraycopy(buffer2, 0, bb, bb.length - numByteRead, numByteRead);
	        }
	        dataInputStream.close();
	        buff.close();
	      }
	      catch (IOException e)
	      {
	        e.printStackTrace();
	      }
	      // bb stays null when the first read fails or the stream is empty, and then the
	      // undecompressed bytes are parsed. After a later failure, the bytes read so far are
	      // used.
	      if (bb != null)
	        data = bb;
	    }
	    packet.code = new byte[]{ data[0], data[1], data[2] };
	    packet.type = data[3];

	    // Rebuilds the sender id low byte first, mirroring the constructor, so the bytes 04 03 02
	    // 01 give 0x01020304.
	    packet.senderId = ((data[4] & 0xFF | (data[5] & 0xFF) << 8 | (data[6] & 0xFF) << 16 | (data[7] & 0xFF) << 24) & 0xFFFFFFFF);
	    if (data.length > 8)
	    {
	      packet.data = new byte[data.length - 8];
	      System.arraycopy(data, 8, packet.data, 0, packet.data.length);
	    }
	    return packet;
	  }

	  @Override
	  public String toString()
	  {
	    String toLog = "";
	    // Packets with flag 2 render as an empty string.
	    if (this.flag != 2)
	    {
	      StringBuffer sb = new StringBuffer();
	      sb.append("\tflag: \t\t").append(this.flag).append("\r\n");
	      sb.append("\tcrypto: \t\t").append(this.crypto).append("\r\n");
	      sb.append("\tcode: \t\t").append(this.code == null ? null : new String(this.code)).append("\r\n");
	      sb.append("\ttype: \t\t").append(this.type).append("\r\n");
	      sb.append("\tsenderid: \t\t").append(this.senderId).append("\r\n");
	      sb.append("\tlength: \t\t").append(this.length).append("\r\n");
	      String tmp;
	      try
	      {
	        tmp = this.data == null ? null : new String(this.data, "UTF-8");
	      }
	      catch (UnsupportedEncodingException e)
	      {
	        tmp = this.data == null ? null : new String(this.data);
	        e.printStackTrace();
	      }
	      sb.append("\tbData: \t\t").append(tmp).append("\r\n");
	      toLog = sb.toString();
	    }
	    return toLog;
	  }
	}
