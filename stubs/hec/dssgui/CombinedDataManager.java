/*
 * Stand-in for the host program's hec.dssgui.CombinedDataManager, over a plain-text stand-in of a
 * DSS file: one line a record, pathname<TAB>record type<TAB>values separated by spaces. A later line
 * for a pathname replaces an earlier one; a line with only a pathname says that record was deleted.
 * Types 100, 110 and 200 (regular, irregular time series, paired data) are single precision; 105,
 * 115 and 205 the same in double precision. Status results: 0 or more is success.
 */
package hec.dssgui;

import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class CombinedDataManager {
	protected String filename;
	/* The live records in file order: pathname to its line */
	protected LinkedHashMap records = new LinkedHashMap();
	protected int lastType;

	public CombinedDataManager(String filename){
		if (filename == null){
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new FileReader(filename));
			for (String line = in.readLine(); line != null; line = in.readLine()){
				keep(line);
			}
			in.close();
			this.filename = filename;
		}
		catch (IOException e){
			System.out.println(e);
		}
	}

	protected void keep(String line){
		String path = line.split("\t")[0];
		records.remove(path);
		if (line.indexOf('\t') > -1){
			records.put(path, line);
		}
	}

	public boolean fileOpened(){
		return filename != null;
	}

	public boolean writeAccess(){
		return new File(filename).canWrite();
	}

	public String DSSFileName(){
		return filename;
	}

	public void searchDSSPaths(String search, Vector pathnames){
		for (Iterator it = records.keySet().iterator(); it.hasNext();){
			String path = (String) it.next();
			if (path.indexOf(search) > -1){
				pathnames.add(path);
			}
		}
	}

	/* Also remembered as the last record inquired, for zinqir("TYPE") */
	public int recordType(String path){
		lastType = type(path);
		return lastType;
	}

	protected int type(String path){
		String line = (String) records.get(path);
		return line == null ? 0 : Integer.parseInt(line.split("\t")[1]);
	}

	public int zinqir(String parameter){
		return parameter.equals("TYPE") ? lastType : 0;
	}

	public int readData(DataReference ref, TimeSeriesContainer tsc){
		int type = type(ref.pathname);
		if (type / 100 != 1){
			return -1;
		}
		tsc.fullName = ref.pathname;
		tsc.irregular = type / 10 == 11;
		tsc.storedAsdoubles = type % 10 == 5;
		tsc.values = values(ref.pathname, tsc.storedAsdoubles);
		return 0;
	}

	public int readData(DataReference ref, PairedDataContainer pdc){
		int type = type(ref.pathname);
		if (type / 100 != 2){
			return -1;
		}
		pdc.fullName = ref.pathname;
		pdc.storedAsdoubles = type % 10 == 5;
		pdc.values = values(ref.pathname, pdc.storedAsdoubles);
		return 0;
	}

	/* The record's values; a single precision record's as floats */
	protected double[] values(String path, boolean doubles){
		String[] fields = ((String) records.get(path)).split("\t");
		String[] text = fields.length > 2 ? fields[2].trim().split(" +") : new String[0];
		double[] values = new double[text.length];
		for (int i=0;i<text.length;i++){
			values[i] = doubles ? Double.parseDouble(text[i]) : Float.parseFloat(text[i]);
		}
		return values;
	}

	public int writeData(TimeSeriesContainer tsc){
		return write(tsc.fullName, tsc.irregular ? 110 : 100, tsc.values, tsc.storedAsdoubles);
	}

	public int writeData(PairedDataContainer pdc){
		return write(pdc.fullName, 200, pdc.values, pdc.storedAsdoubles);
	}

	/* Appends the record; without doubles its values are rounded to float */
	protected int write(String path, int type, double[] values, boolean doubles){
		StringBuffer line = new StringBuffer(path + "\t" + (doubles ? type + 5 : type) + "\t");
		for (int i=0;i<values.length;i++){
			line.append(i > 0 ? " " : "").append(doubles ? Double.toString(values[i]) : Float.toString((float) values[i]));
		}
		return append(line.toString());
	}

	public int delete(Vector pathnames){
		for (int i=0;i<pathnames.size();i++){
			String path = pathnames.elementAt(i).toString();
			if (!records.containsKey(path) || append(path) < 0){
				return -1;
			}
		}
		return 0;
	}

	protected int append(String line){
		if (save(line + "\n", true) < 0){
			return -1;
		}
		keep(line);
		return 0;
	}

	/* Rewrites the file with the live records alone */
	public int squeeze(){
		StringBuffer text = new StringBuffer();
		for (Iterator it = records.values().iterator(); it.hasNext();){
			text.append(it.next()).append("\n");
		}
		return save(text.toString(), false);
	}

	protected int save(String text, boolean append){
		try {
			FileWriter out = new FileWriter(filename, append);
			out.write(text);
			out.close();
			return 0;
		}
		catch (IOException e){
			System.out.println(e);
			return -1;
		}
	}
}
