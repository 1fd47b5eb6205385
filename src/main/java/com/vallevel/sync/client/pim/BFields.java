/*
 * Keeps a catalogue of PIM fields, each with optional attributes and components, and stores which
 * of them are supported in a private app file. Registration calls (addField, addAttributes,
 * setComponents, setPreferred) build the catalogue and check with the PIMList what the device list
 * accepts. The setSupported* methods and resetSupported then flip supported flags by name or id,
 * and the query methods answer by id or by name. _fieldsById and _fieldsByName share the same
 * TField objects. setObjectId must be called before load or save, because that id is the file
 * name.
 */
package com.vallevel.sync.client.pim;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.vallevel.app.CoreConfig;
import com.vallevel.sync.client.pim.api.IFields;
import com.vallevel.sync.client.pim.api.PIMList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BFields implements IFields, Serializable
{
	private static final long serialVersionUID = 4994501093376705463L;
	private static final String TAG = "BFields - ";
	
	/**
	 * Copied from BPimConnector when the class initialises; it only gates the verbose logging in
	 * load and save.
	 */
	private static boolean LOCAL_DEBUG = BPimConnector.LOCAL_DEBUG;
	   
  /**
   * Attribute id that the file format uses to record that the field's preferred flag is supported.
   * On reading it counts as preferred only when no registered attribute has this id.
   */
  public static final int ATTR_PREFERRED = 128;

  /**
   * Id and name pair with a supported flag, used for fields, attributes and components alike. For
   * components the id is the array index.
   */
  private static class TNamedId {
    private TNamedId (int id, String name, boolean supported) { Id = id; Name = name; Supported = supported; }
    private int Id;
    private String Name;
    private boolean Supported;
  }

  /**
   * One registered field. AttributesById holds every attribute, and each attribute is also stored
   * in AttributesByName or AttributesForExportOnly. The export-only map keys a list by name, since
   * several ids may share one name.
   */
  static class TField {
    private TNamedId Field;
    private boolean HasPreferred;
    private boolean PreferredSupported;
    private boolean Extended;
    private SparseArray<TNamedId> AttributesById;
    private HashMap<String, TNamedId> AttributesByName;
    private HashMap<String, ArrayList<TNamedId>> AttributesForExportOnly;
    private TNamedId[] Components;
  }

  /**
   * Set only by resetSupported and cleared after a successful save, so save skips writing until
   * the flags have been reset.
   */
  private transient boolean _hasChanged;
  private transient PIMList _pimList;
  /**
   * Name of the private file that load and save open through _context.
   */
  private transient String _objectId;
  private transient boolean _loadedSuccesfully;
  private transient Context _context;
  /**
   * When true, resetSupported leaves component flags untouched and setSupportedAttributes skips
   * the TEL name mapping.
   */
  private transient boolean _oldEncoding;
  
  private SparseArray<TField> _fieldsById;
  /**
   * Transient, unlike _fieldsById, so a deserialised instance has no name index.
   */
  private transient HashMap<String, TField> _fieldsByName;
  
  public static final String EMPTY_ATTRIBUTE_NAME = "EMPTY-ATTR-NAME";

  public boolean isLoadSuccessfully() {
    return _loadedSuccesfully;
  }

  private void setLoadedSuccesfully(boolean loaded) {
    _loadedSuccesfully = loaded;
  }

  /**
   * The PIMList parameters must be an Android Context; any other type makes the cast throw
   * ClassCastException.
   */
  public BFields(PIMList list, boolean oldEncoding) {
    this._context = (Context)list.getParameters();
    this._pimList = list;
    _oldEncoding = oldEncoding;
    
    _fieldsById = new SparseArray<TField>();
    _fieldsByName = new HashMap<String, TField>();
  }

  public void setObjectId(String name) {
    _objectId = name;
  }

  public boolean addField(int fieldId, String fieldName) {
    return addField(fieldId, fieldName, false);
  }

  public boolean addExtendedField(int fieldId, String fieldName) {
    return addField(fieldId, fieldName, true);
  }

  /**
   * Rejects a null or empty name and a negative id. Non-extended fields must also be accepted by
   * the PIMList. Re-adding an id replaces its TField, which drops that field's attributes and
   * components.
   */
  private boolean addField(int fieldId, String fieldName, boolean extended) {
    if (fieldName == null || fieldName.length() < 1 || fieldId < 0) {
      return false;
    }

    if (!extended && !_pimList.isSupportedField(fieldId))
      return false;

    TField newField = new TField();
    // A new field starts out supported, so it counts as supported until resetSupported or a load
    // clears it.
    newField.Field = new TNamedId(fieldId, fieldName, true);
    newField.HasPreferred = false;
    newField.PreferredSupported = false;
    newField.Extended = extended;

    // SparseArray keys are int, so the boxed id is unboxed again here.
    _fieldsById.put(Integer.valueOf(fieldId), newField);
    _fieldsByName.put(fieldName, newField);

    return true;
  }

  public boolean addAttributes(int fieldId, int attributeId, String attributeName) {
    return addAttributes(fieldId, attributeId, attributeName, false);
  }
  
  /**
   * The field must already be registered, and the attribute id must be one of the PIMList's
   * supported attributes for that field. An attributeId of 0 passes this check even when the list
   * lacks it, because tmpInt starts at 0.
   */
  public boolean addAttributes(int fieldId, int attributeId, String attributeName, boolean exportOnly) {
    if (fieldId < 0 || attributeId < 0 || attributeName == null || attributeName.length() < 1) {
      return false;
    }

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null)
      return false;

    int[] supportedAttributes = _pimList.getSupportedAttributes(fieldId);
    int tmpInt = 0;
    if (supportedAttributes != null) {
      for (int i = 0; i < supportedAttributes.length; i++) {
        if (attributeId == supportedAttributes[i]) {
          tmpInt = supportedAttributes[i];
          break;
        }
      }
    }
    if (tmpInt != attributeId)
      return false;

    TNamedId newAttr = new TNamedId(attributeId, attributeName, true);

    if (srcField.AttributesById == null)
      srcField.AttributesById = new SparseArray<TNamedId>();

    // Every attribute goes in the id index. isSupported and getAttributesName therefore see
    // export-only attributes, while the name-based lookups do not.
    srcField.AttributesById.put(Integer.valueOf(attributeId), newAttr);

    if (exportOnly) {
    	if (srcField.AttributesForExportOnly == null)
    		srcField.AttributesForExportOnly = new HashMap<String, ArrayList<TNamedId>>();
    	
    	// A list is kept because several ids can share an export-only name. setSupportedAttributes
    	// marks every entry in the list.
    	ArrayList<TNamedId> attrForExportOnly = srcField.AttributesForExportOnly.get(attributeName);
    	if (attrForExportOnly == null) {
    		attrForExportOnly = new ArrayList<BFields.TNamedId>();
    		srcField.AttributesForExportOnly.put(attributeName, attrForExportOnly);
    	}
    	
    	attrForExportOnly.add(newAttr);
    }
    else {
    	if (srcField.AttributesByName == null)
    		srcField.AttributesByName = new HashMap<String, TNamedId>();
    		
    	// A later attribute with the same name replaces this name entry, but the earlier id
    	// remains in AttributesById.
    	srcField.AttributesByName.put(attributeName, newAttr);
    }
    
    return true;
  }

  /**
   * Replaces any earlier components. Each component gets its index as id and starts supported, so
   * {"A","B"} gives ids 0 and 1. An empty array leaves a zero-length array, not null.
   */
  public boolean setComponents(int fieldId, String[] componentsNames) {
    if (fieldId < 0 || componentsNames == null) {
      return false;
    }

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null) {
      return false;
    }

    srcField.Components = new TNamedId[componentsNames.length];

    for (int i = 0; i < componentsNames.length; i++) {
      srcField.Components[i] = new TNamedId(i, componentsNames[i], true);
    }

    return true;
  }

  /**
   * Records only that the field can carry a preferred marker. Whether the device supports it is
   * tracked separately in PreferredSupported.
   */
  public boolean setPreferred(int fieldId, boolean hasPreferred) {
    if (fieldId < 0)
      return false;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null)
      return false;

    srcField.HasPreferred = hasPreferred;
    return true;
  }

  /**
   * True only when the field both has a preferred marker and has it marked supported. The
   * attribute id is not consulted.
   */
  public boolean hasPreferred(int fieldId, int atributeId) {
    if (fieldId < 0)
      return false;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null) {
      return false;
    }

    return ((srcField.HasPreferred) && (srcField.PreferredSupported));
  }

  /**
   * Fonction permettant de savoir si un Field et un Attribute sont supportes,
   * Renvoie TRUE si les 2 le sont, FALSE s'il existe un probleme
   */
  @Override
  public boolean isSupported(int fieldId, int attributeId) {
    if (fieldId < 0)
      return false;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if ((srcField == null) || (srcField.Field == null))
      return false;

    if (!srcField.Field.Supported)
      return false;

    if (attributeId == 0)
      return true;

    if (srcField.AttributesById == null)
      return false;

    TNamedId attribute = (TNamedId) srcField.AttributesById.get(Integer.valueOf(attributeId));
    if (attribute == null)
      return false;

    return attribute.Supported;
  }

  @Override
  public boolean hasAttributes(int fieldId) {
    if (fieldId < 0)
      return false;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if ((srcField != null) && (srcField.Field != null) && (srcField.Field.Supported))
      return srcField.AttributesById != null;

    return false;
  }

  public boolean isExtended(int fieldId) {
    if (fieldId < 0)
      return false;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null)
      return false;

    return srcField.Extended;
  }

  @Override
  public String getFieldName(int fieldId) {
    if (fieldId < 0)
      return null;

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null)
      return null;

    return srcField.Field.Name;
  }

  public int getFieldId(String fieldName) {
    if ((fieldName == null) || (fieldName.length() < 1))
      return -1;

    TField srcField = _fieldsByName.get(fieldName);
    if (srcField == null)
      return -1;

    return srcField.Field.Id;
  }

  /**
   * Attributes registered under EMPTY_ATTRIBUTE_NAME are placeholders, and their name is reported
   * as null.
   */
  public String getAttributesName(int fieldId, int attributeId) {
    if ((fieldId < 0) || (attributeId < 0)) {
      return null;
    }

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if (srcField == null) {
      return null;
    }

    if (srcField.AttributesById == null) {
      return null;
    }
    TNamedId attr = (TNamedId) srcField.AttributesById.get(Integer.valueOf(attributeId));
    if (attr == null) {
      return null;
    }
    if (attr.Name.equals(EMPTY_ATTRIBUTE_NAME)) {
      return null;
    }
    return attr.Name;
  }

  /**
   * A null attribute name asks for the field's placeholder attribute and yields 0 when it is
   * missing. A named lookup yields -1 when it is missing. For example, ("TEL", null) returns the
   * id stored under EMPTY_ATTRIBUTE_NAME, or 0.
   */
  public int getAttributesId(String fieldName, String attributeName)  {
    int null_id = attributeName == null ? 0 : -1;
	if ((fieldName == null) || (fieldName.length() < 1)) {
      return null_id;
    }

    TField srcField = _fieldsByName.get(fieldName);
    if (srcField == null) {
      return null_id;
    }

    if (srcField.AttributesByName == null) {
      return null_id;
    }
    
    // Only AttributesByName is searched, so export-only attributes never resolve here.
    TNamedId att = getAttributesByName(srcField, attributeName == null ? EMPTY_ATTRIBUTE_NAME : attributeName);
    
    if (att == null)
    	return null_id;
    else
    	return att.Id;
  }

  /**
   * Tries the exact name first. If that misses and the name contains a comma, it swaps the first
   * two comma parts and retries, so "VOICE,HOME" can match an entry stored as "HOME,VOICE". Parts
   * after the second are dropped.
   */
  private TNamedId getAttributesByName(TField srcField, String attributeName) {
	  TNamedId attr = srcField.AttributesByName.get(attributeName);
	  
	  if (attr == null) {
		  if (attributeName.indexOf(',') == -1)
			  return null;
		  
		  // Retry with the two comma-separated parts swapped
		  String[] parts = attributeName.split(",");
		  StringBuilder s = new StringBuilder(attributeName.length());
		  s.append(parts[1]).append(',').append(parts[0]);
		  attributeName = s.toString();
		  
		  attr = srcField.AttributesByName.get(attributeName);
	  }
	  
	  return(attr);
  }
  
  /**
   * Returns ids in SparseArray order, which is ascending by id. Returns null when the catalogue is
   * empty or no field is marked supported.
   */
  public int[] getSupportedFields() {
    if (_fieldsById == null)
      return null;

    if (_fieldsById.size() <= 0) {
      return null;
    }
    ArrayList<TNamedId> fieldsList = new ArrayList<TNamedId>();

    for (int i = 0; i < _fieldsById.size(); ++i) {
      TField f = (TField) _fieldsById.valueAt(i);
      if ((f != null) && (f.Field != null) && (f.Field.Supported)) {
        fieldsList.add(f.Field);
      }

    }

    if (fieldsList.size() < 1) {
      return null;
    }
    int[] retval = new int[fieldsList.size()];

    int i = 0;
    for (TNamedId namedId : fieldsList) {
      retval[i] = namedId.Id;
      i++;
    }

    return retval;
  }

  @Override
  public boolean[] getSupportedComponents(int fieldId) {
    if (fieldId < 0) {
      return null;
    }
    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if ((srcField == null) || (srcField.Components == null) || (srcField.Components.length < 1)) {
      return null;
    }
    boolean[] supportedComponentsList = new boolean[srcField.Components.length];

    for (int i = 0; i < srcField.Components.length; i++) {
      if (srcField.Components[i] != null)
        supportedComponentsList[i] = srcField.Components[i].Supported;
    }

    return supportedComponentsList;
  }

  /**
   * Counts first and then fills, so the array holds only the supported names in component order.
   * Returns null when none are supported.
   */
  public String[] getSupportedComponentsName(int fieldId) {
    if (fieldId < 0) {
      return null;
    }

    TField srcField = _fieldsById.get(Integer.valueOf(fieldId));
    if ((srcField == null) || (srcField.Components == null) || (srcField.Components.length < 1)) {
      return null;
    }
    int count = 0;
    String[] resultl = null;

    for (int i = 0; i < srcField.Components.length; i++) {
      if ((srcField.Components[i] != null) && (srcField.Components[i].Supported))
        count++;
    }
    if (count == 0) {
      return null;
    }
    resultl = new String[count];
    int n = 0;
    for (int i = 0; i < srcField.Components.length; i++) {
      if ((srcField.Components[i] != null) && (srcField.Components[i].Supported)) {
        resultl[n] = srcField.Components[i].Name;
        n++;
      }
    }
    return resultl;
  }

  /**
   * The field's own Supported flag is not used here. Extended fields are always listed, and other
   * fields only if the PIMList accepts them now. The order follows the HashMap and is not defined.
   */
  public String[] getFieldsList() {
    if (_fieldsByName == null)
      return null;

    Iterator<TField> entrySet = _fieldsByName.values().iterator();
    if (entrySet == null)
      return null;

    ArrayList<String> fieldsNames = new ArrayList<String>();
    TField f;
    while (entrySet.hasNext()) {
      f = entrySet.next();
      if ((f != null) && (f.Field != null) && (f.Field.Name != null) 
              && (f.Extended || _pimList.isSupportedField(f.Field.Id)))
        fieldsNames.add(f.Field.Name);
    }
    if (fieldsNames.size() < 1) {
      return null;
    }
    String[] result = new String[fieldsNames.size()];
    fieldsNames.toArray(result);

    return result;
  }

  /**
   * ORs all supported attribute ids into a mask and keeps attributes whose bits all lie inside it.
   * With supported {1,4} the mask is 5: attribute 4 is kept (4&5=4), 5 is kept, and 2 is dropped
   * (2&5=0). Placeholder names are skipped.
   */
  public String[] getAttributesList(String fieldName) {
    TField f = _fieldsByName.get(fieldName);
    if ((f == null) || (f.AttributesByName == null))
      return null;

    Iterator<TNamedId> entrySet = f.AttributesByName.values().iterator();
    if (entrySet == null)
      return null;

    TNamedId curAttribute;
    int[] supportedAttributesTab = _pimList.getSupportedAttributes(f.Field.Id);
    if ((supportedAttributesTab == null) || (supportedAttributesTab.length < 1))
      return null;

    int supportedVal = 0;

    for (int i = 0; i < supportedAttributesTab.length; i++) {
      supportedVal |= supportedAttributesTab[i];
    }
    ArrayList<String> fieldsNames = new ArrayList<String>();
    while (entrySet.hasNext()) {
      curAttribute = (TNamedId) entrySet.next();
      if ((curAttribute != null) && (curAttribute.Name != null) && (!curAttribute.Name.equals(EMPTY_ATTRIBUTE_NAME))
          && ((curAttribute.Id & supportedVal) == curAttribute.Id))
        fieldsNames.add(curAttribute.Name);
    }
    // "PREF" is appended whenever the field has a preferred marker, regardless of
    // PreferredSupported.
    if (f.HasPreferred) {
      fieldsNames.add("PREF");
    }
    if (fieldsNames.size() < 1) {
      return null;
    }
    String[] result = new String[fieldsNames.size()];
    fieldsNames.toArray(result);

    return result;
  }

  /**
   * Lists "PREF" first when the field has a preferred marker, then the components the PIMList
   * accepts as array elements. The component's index-based id is passed as the element number.
   */
  public String[] getComponentsList(String fieldName) {
    TField f = _fieldsByName.get(fieldName);

    if ((f == null) || ((f.Components == null) && (!f.HasPreferred))) {
      return null;
    }
    ArrayList<String> fieldsNames = new ArrayList<String>();

    if (f.HasPreferred) {
      fieldsNames.add("PREF");
    }
    if (f.Components != null) {
      for (int i = 0; i < f.Components.length; i++)
        if ((f.Components[i] != null) && (f.Components[i].Name != null) && (_pimList.isSupportedArrayElement(f.Field.Id, f.Components[i].Id)))
          fieldsNames.add(f.Components[i].Name);
    }
    if (fieldsNames.size() < 1) {
      return null;
    }
    String[] result = new String[fieldsNames.size()];
    fieldsNames.toArray(result);

    return result;
  }

  /**
   * Clears the supported flags on fields, preferred markers and attributes, except placeholder
   * attributes. Components are cleared only under the new encoding. Marking the data changed makes
   * the next save write the result.
   */
  public void resetSupported() {
    if ((_fieldsById == null) || (_fieldsById.size() < 1)) {
      return;
    }

    TField curField = null;

    for (int i = 0; i < _fieldsById.size(); i++) {
      curField = (TField) _fieldsById.valueAt(i);

      if (curField != null) {
        if (curField.Field != null) {
          curField.Field.Supported = false;
          curField.PreferredSupported = false;
        }

        if ((curField.AttributesById != null) && (curField.AttributesById.size() > 0)) {
          for (int j = 0; j < curField.AttributesById.size(); j++) {
            TNamedId attr = (TNamedId) curField.AttributesById.valueAt(j);

            if ((attr != null) && (!attr.Name.equals(EMPTY_ATTRIBUTE_NAME)))
              attr.Supported = false;
          }
        }

        if (curField.Components != null) {
          for (int j = 0; j < curField.Components.length; j++) {
            if ((curField.Components[j] != null) && !_oldEncoding)
              curField.Components[j].Supported = false;
          }
        }
      }
    }
    setHasChanged(true);
  }

  public void setSupportedField(String fieldName) {
    if (_fieldsByName == null) {
      return;
    }

    TField f = _fieldsByName.get(fieldName);
    if ((f != null) && (f.Field != null))
      f.Field.Supported = true;
  }

  /**
   * Marks attributes supported by name; attributesNames must not be null. "PREF" sets
   * PreferredSupported only when no attribute is registered under that name. Export-only
   * attributes with the same name are marked as well.
   */
  public void setSupportedAttributes(String fieldName, String[] attributesNames) {
    if (_fieldsByName == null) {
      return;
    }

    TField f = _fieldsByName.get(fieldName);
    if ((f == null) || (f.AttributesByName == null)) {
      return;
    }
    String  newName = null;
    
    for (int i = 0; i < attributesNames.length; i++) {
    	// Under the new encoding, TEL names are mapped onto combined names: "HOME" becomes
    	// "HOME,VOICE", "WORK" becomes "WORK,VOICE" and "CELL" becomes "X-UNTYPED,CELL".
    	// getAttributesByName then also accepts the swapped order.
    	if (!_oldEncoding && fieldName.equalsIgnoreCase("TEL")) {
    		if (attributesNames[i].equalsIgnoreCase("HOME"))
    			newName = "HOME,VOICE";
    		else if (attributesNames[i].equalsIgnoreCase("WORK"))
    			newName = "WORK,VOICE";
    		else if (attributesNames[i].equalsIgnoreCase("CELL"))
    			newName = "X-UNTYPED,CELL";
    		else
    			newName = attributesNames[i];
    	}
    	else
    		newName = attributesNames[i];
    	
        TNamedId f2 = getAttributesByName(f, newName);

        if (f2 != null)
          f2.Supported = true;
        else if (newName.equalsIgnoreCase("PREF"))
          f.PreferredSupported = true;
        
        if (f.AttributesForExportOnly != null) {
        	ArrayList<TNamedId> attrForExport = f.AttributesForExportOnly.get(newName);
        	if (attrForExport != null) {
	        	for (TNamedId att : attrForExport) {
	        		att.Supported = true;
	        	}
        	}
        }
    }
  }

  /**
   * Only sets flags and never clears them. The break stops scanning names once a component has
   * matched.
   */
  public void setSupportedComponents(String fieldName, String[] componentsNames) {
    if (_fieldsByName == null) {
      return;
    }

    TField f = _fieldsByName.get(fieldName);
    if ((f == null) || (f.Components == null)) {
      return;
    }

    for (int i = 0; i < f.Components.length; i++)
      for (int j = 0; j < componentsNames.length; j++)
        if ((f.Components[i] != null) && (f.Components[i].Name != null) && (f.Components[i].Name.equals(componentsNames[j]))) {
          f.Components[i].Supported = true;

          break;
        }
  }

  /**
   * noComponent is the component's index, which is also its id. An index at or past the array
   * length is ignored.
   */
  public void setComponentAsSupported(int noField, int noComponent, boolean value)  {
    if (_fieldsById == null) {
      return;
    }

    TField f = _fieldsById.get(Integer.valueOf(noField));
    if ((f == null) || (f.Components == null) || (f.Components.length <= noComponent)) {
      return;
    }

    f.Components[noComponent].Supported = value;

  }

  public String getObjectId() {
    return _objectId;
  }

  /**
   * Reads records in the layout that writeInfosToOutputStream produces. available() > 3 checks
   * that at least one 4-byte int remains, and a trailing partial int is ignored. Load fails when
   * no known field id is read.
   */
  private void readInfosFromInputStream(DataInputStream dis) throws IOException {
    if (_fieldsById == null) {
      setLoadedSuccesfully(false);
      return;
    }
    // Clears every flag first, so only what the file lists ends up supported. It also marks the
    // data changed.
    resetSupported();

    boolean hasFileds = false;

    while (dis.available() > 3) {
    	int id = dis.readInt();
      TField f = _fieldsById.get(Integer.valueOf(id));
      
      // Unknown field ids still have their two -1-terminated lists consumed, which keeps the
      // stream aligned on the next field id.
      boolean fieldSupported = ((f != null) && (f.Field != null));
      if (fieldSupported) {
        f.Field.Supported = true;
        hasFileds = true;
      }

      while (dis.available() > 3) {
    	  int attr = dis.readInt();

        if (attr == -1)
          break;

        if (!fieldSupported || f.AttributesById == null)
          continue;
        TNamedId att = (TNamedId) f.AttributesById.get(Integer.valueOf(attr));

        if (att != null)
          att.Supported = true;
        else if (attr == ATTR_PREFERRED) {
          f.PreferredSupported = true;
        }
      }
      while (dis.available() > 3) {
    	  int comp = dis.readInt();

        if (comp == -1)
          break;

        if (!fieldSupported)
          continue;
        if (f.Components == null)
          continue;
        for (int i = 0; i < f.Components.length; i++)
          if ((f.Components[i] != null) && (f.Components[i].Id == comp))
            f.Components[i].Supported = true;
      }
    }
    if (!hasFileds) {
      setLoadedSuccesfully(false);
      return;
    }
  }

  /*****************************************************************************
   * WRITE THE SUPPORTED FIELDS, ATTRIBUTES AND COMPONENTS IN THE OUTPUTSTREAM
   * GIVEN IN ARGUMENT.
   *****************************************************************************/

  private void writeInfosToOutputStream(DataOutputStream dos) throws IOException 
  {
	    if (_fieldsById == null) {
	      return;
	    }

	    if (_fieldsById.size() <= 0) {
	      return;
	    }

		for (int i = 0; i < _fieldsById.size(); ++i) {
	      TField f = (TField) _fieldsById.valueAt(i);
	      
	      if (f == null || f.Field == null || !f.Field.Supported)
	    	  continue;
	      
	      dos.writeInt(f.Field.Id);

	      if (f.AttributesById != null) {
	          for (int j = 0; j < f.AttributesById.size(); j++) {
	        	  TNamedId a = f.AttributesById.valueAt(j);
	        	  if (a != null && a.Supported)
	        		  dos.writeInt(a.Id);
	          }
	      }
          if (f.HasPreferred && f.PreferredSupported)
              dos.writeInt(ATTR_PREFERRED);
	      // -1 separates the attributes from the components
		  dos.writeInt(-1);
		   
		  if (f.Components != null) {
			  for (int j = 0; j < f.Components.length; j++) {
				  if (f.Components[j] != null && f.Components[j].Supported)
					  dos.writeInt(f.Components[j].Id);
			  }
		  }
	      dos.writeInt(-1);
	    }
  }

  /**
   * Starts by assuming success. The reader may clear that flag, and any exception clears it too,
   * including openFileInput failing when the file does not exist. Reading calls resetSupported, so
   * a later save writes the loaded flags back.
   */
  public void load() {

	  if (LOCAL_DEBUG) {
		  Log.d(CoreConfig.TAG_APP, "SYNC - load infos for " + getObjectId());
	  }

	  DataInputStream dis = null;
	  
	  try {
		  setLoadedSuccesfully(true);
		  FileInputStream fis = _context.openFileInput(getObjectId());
		  if (fis != null) {
			  dis = new DataInputStream(fis);
			  readInfosFromInputStream(dis);
			  fis.close();
		  }
		  else {
			  if (CoreConfig.DEBUG)
				  Log.d(CoreConfig.TAG_APP, "SYNC - No record found for recordStore " + getObjectId());
		  }
	  } catch (Exception e) {
		  Log.w(CoreConfig.TAG_APP, "SYNC - Can not get infos for " + getClass().getName() + ":" + e.getMessage());
		  
		if (LOCAL_DEBUG) Log.d(CoreConfig.TAG_APP, "SYNC - RecordStoreException => deleteSettings()  " + getObjectId());
		  setLoadedSuccesfully(false);
	  } finally {
		  if (dis != null)
			  try {
				dis.close();
			} catch (IOException e1) {
				Log.e(CoreConfig.TAG_APP, "SYNC - IOException: can not close inpuStream");
			}
	  }

  }

  /**
   * Writes only after resetSupported has marked a change. The changed flag is cleared only when
   * writing completes without an exception, so a failed save is retried on the next call.
   */
  public void save() {

		if (LOCAL_DEBUG) {
			Log.d(CoreConfig.TAG_APP, "SYNC - save() " + getObjectId());
		}

	 if (!hasChanged()) {
	      if (LOCAL_DEBUG)
	        Log.d(CoreConfig.TAG_APP, "SYNC - No need to save infos " + getObjectId() + ", they haven't changed");
	      return;
	 }
	 
     FileOutputStream fos = null;;
     DataOutputStream dos = null;

	  try {
		    fos = _context.openFileOutput(getObjectId(), Context.MODE_PRIVATE);
	        dos = new DataOutputStream(fos);
	          
	        writeInfosToOutputStream(dos);
	
	        if (LOCAL_DEBUG) Log.d(CoreConfig.TAG_APP, "SYNC - Infos saved");
	        
	        setHasChanged(false);
	  } catch (Exception e) {
	      Log.e(CoreConfig.TAG_APP, "SYNC - Can not save " + getObjectId() + ":" + e.getMessage(), e);
	  } finally {
	         if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(CoreConfig.TAG_APP, "SYNC - IOException: can not close ByteArrayOutputStream ", e);
				}
	         if (dos != null)
	        	try {
					dos.close();
	         	} catch (IOException e) {
					Log.e(CoreConfig.TAG_APP, "SYNC - IOException: can not close DataOutputStream ", e);
				}
	  }
	    
  }
  
  private boolean hasChanged() {
    return _hasChanged;
  }

  private void setHasChanged(boolean channged) {
    _hasChanged = channged;
  }

}
